/*
 * Maps one-letter color labels to their index in COLORS and LABELS; getColorId scans LABELS in
 * order and returns -1 for a letter not listed.
 */
package framework.script.bean;

public abstract class Msg {

	public static final int[] COLORS = {
			0xffffff, // D
			0x000000, // B
			0xffffff, // W
			0xff0000, // R
			0x00ff00, // G
			0xffff00, // Y
	};
	public static final char[] LABELS = { 'D', 'B', 'W', 'R', 'G', 'Y' };

	public static int getColorId(char c) {
		for (int i = 0; i < LABELS.length; i++) {
			if (LABELS[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
