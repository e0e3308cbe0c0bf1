package framework.notifier;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 宝箱提示: what a box gave, one "name x count" line each.
 */
public class BoxNotify extends Notify {
	private String[] lines;
	private int[] colors;

	/** names holds Strings and sums Integers, index by index. */
	public BoxNotify(Vector names, Vector sums, int time, boolean skipable) {
		super(time, skipable);
		lines = new String[names.size() + 1];
		colors = new int[lines.length];
		lines[0] = "获得";
		colors[0] = 0xffff00;
		for (int i = 1; i < lines.length; i++) {
			lines[i] = names.elementAt(i - 1) + " x" + sums.elementAt(i - 1);
			colors[i] = 0xffffff;
		}
	}

	public void paint(Graphics g) {
		drawBox(g, lines, colors);
	}
}
