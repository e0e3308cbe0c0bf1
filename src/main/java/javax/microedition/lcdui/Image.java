package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.brirolix.xeno.Me2DroidActivity;

/**
 * MIDP Image over an ARGB_8888 Bitmap. Images are drawn and read without filtering, so getRGB
 * gives back exactly the pixels that were drawn.
 */
public class Image {
	/** The backing bitmap; mutable only for createImage(int, int). */
	public Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** A mutable image, white all over. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	/**
	 * Loads a resource such as "/logo0.png": from the app's assets when an activity runs (the
	 * same mapping as Me2DroidActivity.getInputStream), otherwise from the class path.
	 */
	public static Image createImage(String name) throws IOException {
		InputStream in = Me2DroidActivity.getInstance() != null ? Me2DroidActivity.getInputStream(name)
				: Image.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException(name);
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (b == null)
			throw new IOException(name);
		return new Image(b);
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap b = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (b == null)
			throw new IllegalArgumentException();
		return new Image(b);
	}

	/** An immutable copy of a region of image, with one of the eight Sprite transforms. */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		boolean swap = transform >= 4;
		Bitmap b = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
		new Graphics(new android.graphics.Canvas(b)).drawRegion(image, x, y, width, height, transform, 0, 0, Graphics.TOP | Graphics.LEFT);
		return new Image(b);
	}

	/** With processAlpha false every pixel is made opaque. */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] px = rgb;
		if (!processAlpha) {
			px = new int[width * height];
			for (int i = 0; i < px.length; i++)
				px[i] = 0xFF000000 | rgb[i];
		}
		return new Image(Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888));
	}

	/** A new Graphics with MIDP's initial state: no translation, the whole image as clip, black. */
	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
