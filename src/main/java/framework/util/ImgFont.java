package framework.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片字体: character i of chars is cell i of the image, cells of fontWidth x fontHeight laid out
 * left to right, then top to bottom (one row or a grid). A character not in chars draws nothing
 * but still takes its cell's width.
 */
public class ImgFont {
	public int fontWidth;
	public int fontHeight;
	/** Line height, for text of several lines. */
	public int chrAniHeight;
	/** How many characters drawMsg shows; 0 restarts it. */
	public int drawNum;

	private char[] chars;
	private Image img;

	public ImgFont(char[] chars, int charW, int charH, String imagePath) {
		this.chars = chars;
		fontWidth = charW;
		fontHeight = charH;
		chrAniHeight = charH;
		img = Tool.getImage(imagePath);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		x = left(x, s.length() * fontWidth, anchor);
		y = top(y, anchor);
		for (int i = 0; i < s.length(); i++, x += fontWidth) {
			drawChar(g, s.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void drawChar(Graphics g, char c, int x, int y, int anchor) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				int cols = Math.max(1, img.getWidth() / fontWidth);
				g.drawRegion(img, i % cols * fontWidth, i / cols * fontHeight, fontWidth, fontHeight, 0,
						left(x, fontWidth, anchor), top(y, anchor), Graphics.TOP | Graphics.LEFT);
				return;
			}
		}
	}

	/** The two anchor parts given apart, e.g. (Graphics.LEFT, Graphics.TOP). */
	public void drawChar(Graphics g, char c, int x, int y, int a, int b) {
		drawChar(g, c, x, y, a | b);
	}

	/**
	 * Typewriter text wrapped to width, from (x, y) top-left: each call shows one more character
	 * (drawNum). Lines below height are not drawn. Returns true once the whole text is shown.
	 */
	public boolean drawMsg(Graphics g, String s, int x, int y, int width, int height) {
		drawNum++;
		String[] lines = Tool.cutString(fontWidth, s, width);
		int left = drawNum;
		for (int i = 0; i < lines.length && (i + 1) * chrAniHeight <= height && left > 0; i++) {
			String line = lines[i].substring(0, Math.min(left, lines[i].length()));
			drawString(g, line, x, y + i * chrAniHeight, Graphics.TOP | Graphics.LEFT);
			left -= line.length();
		}
		return drawNum >= s.length();
	}

	public void clear() {
		img = null;
	}

	private int left(int x, int w, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
	}

	private int top(int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - fontHeight / 2;
		}
		return (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? y - fontHeight : y;
	}
}
