package framework.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘图: image regions with the MIDP transforms, and strings.
 */
public class Painter {

	/**
	 * Draws the region (srcX, srcY, w, h) of img with transform (Sprite.TRANS_* 0..7) at (x, y),
	 * top-left anchored. Transforms 4..7 swap the drawn width and height.
	 */
	public static void drawRegion(Graphics g, int moduleId, Image img, int x, int y, int srcX, int srcY, int w,
			int h, int transform) {
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** As above, with the anchor before the source region. */
	public static void drawRegion(Graphics g, Image img, int x, int y, int anchor, int srcX, int srcY, int w,
			int h, int transform) {
		g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
	}

	/** Draws in the current colour. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws the text in color2 over an outline in color1, one pixel around it. A null string
	 * draws nothing.
	 */
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int color1, int color2) {
		if (s == null) {
			return;
		}
		g.setColor(color1);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(color2);
		g.drawString(s, x, y, anchor);
	}
}
