package framework.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图像效果
 */
public class ImageEffect {

	/** A copy of src whose pixels' alpha is scaled by alpha / 255. */
	public static Image alfImage(Image src, int alpha) {
		int w = src.getWidth(), h = src.getHeight();
		int[] rgb = new int[w * h];
		src.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = ((((rgb[i] >>> 24) * alpha / 255) << 24)) | (rgb[i] & 0xffffff);
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Zoom blur: draws the (x, y, w, h) part of src enlarged to amount percent about its centre,
	 * with alpha 255 >> (a + b), over what g holds.
	 */
	public static void paintBlurEffect(Image src, Graphics g, int x, int y, int w, int h, int amount, int a,
			int b) {
		int[] rgb = new int[w * h];
		src.getRGB(rgb, 0, w, x, y, w, h);
		int[] out = new int[w * h];
		int alpha = (255 >> (a + b)) << 24;
		for (int j = 0; j < h; j++) {
			int sy = h / 2 + (j - h / 2) * 100 / amount;
			for (int i = 0; i < w; i++) {
				int sx = w / 2 + (i - w / 2) * 100 / amount;
				out[j * w + i] = alpha | (rgb[sy * w + sx] & 0xffffff);
			}
		}
		g.drawRGB(out, 0, w, x, y, w, h, true);
	}
}
