package framework.struct.td;

import framework.animation.normal.Playerr;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * A font of sprite glyphs: frame k of the sprite draws chars[k] with its top-left corner at the
 * anchor. Every character steps chrAniWidth, and a line is chrAniHeight high. Upper-case letters
 * use the lower-case glyphs; a character without a glyph draws nothing but still takes its step.
 */
public class AniFont {
	private Playerr ani;
	private char[] chars;
	private int chrAniWidth;
	public int chrAniHeight;
	/**
	 * How many characters drawMsg shows; each call adds one. Setting it to 0 types the text again.
	 */
	public int drawNum;

	public AniFont(char[] chars, String path, int width, int height){
		this.chars = chars;
		this.chrAniWidth = width;
		this.chrAniHeight = height;
		ani = new Playerr(path);
	}

	private void drawGlyph(Graphics g, char c, int x, int y){
		c = Character.toLowerCase(c);
		for (int k = 0; k < chars.length; k ++){
			if (chars[k] == c){
				ani.getFrame(k).paintFrame(g, x, y);
				return;
			}
		}
	}

	public void drawChar(Graphics g, char c, int x, int y, int anchor){
		drawString(g, String.valueOf(c), x, y, anchor);
	}

	/**
	 * One line, placed by the MIDP anchor: HCENTER or RIGHT shift it left by half or all of its
	 * width, VCENTER or BOTTOM shift it up by half or all of a line.
	 */
	public void drawString(Graphics g, String str, int x, int y, int anchor){
		int width = str.length() * chrAniWidth;
		if ((anchor & Graphics.HCENTER) != 0){
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0){
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0){
			y -= chrAniHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0){
			y -= chrAniHeight;
		}
		for (int i = 0; i < str.length(); i ++){
			drawGlyph(g, str.charAt(i), x + i * chrAniWidth, y);
		}
	}

	/**
	 * Typewriter text, wrapped to width from (x, y): each call shows one character more than the
	 * last, counted by drawNum. Returns true once the whole text is shown, so trailing spaces keep
	 * it false for a while after the last visible character.
	 */
	public boolean drawMsg(Graphics g, String str, int x, int y, int width, int height){
		String[] msg = Tool.cutString(chrAniWidth, str, width);
		drawNum ++;
		int drawSum = 0;
		for (int i = 0; i < msg.length; i ++){
			for (int j = 0; j < msg[i].length(); j ++){
				if (drawSum == drawNum){
					return false;
				}
				drawGlyph(g, msg[i].charAt(j), x + j * chrAniWidth, y + i * chrAniHeight);
				drawSum ++;
			}
		}
		return true;
	}
}
