package framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 工具类: resources, strings, random numbers and geometry. No method throws a checked exception.
 */
public class Tool {

	public static Random random = new Random();

	/**
	 * Reads the whole resource into memory, so available() is its full length. A missing
	 * resource gives an empty stream, never null.
	 */
	public static DataInputStream getDataInputStream(String path) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		InputStream in = Tool.class.getResourceAsStream(path);
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					bout.write(buf, 0, n);
				}
				in.close();
			} catch (IOException e) {
				CatLog.printError(e);
			}
		} else {
			CatLog.printError("no resource " + path);
		}
		return new DataInputStream(new ByteArrayInputStream(bout.toByteArray()));
	}

	/**
	 * A PNG image. A name without an extension (as sprite files store them) gets ".png". Returns
	 * null if the image can't be read.
	 */
	public static Image getImage(String path) {
		try {
			return Image.createImage(path.endsWith(".png") ? path : path + ".png");
		} catch (IOException e) {
			CatLog.printError(path);
			return null;
		}
	}

	/**
	 * The palette variant of a sprite image. Images are plain PNGs with their own colours, so
	 * every palette index gives the image itself.
	 */
	public static Image getImage(String path, byte paletteIndex) {
		return getImage(path);
	}

	/** Splits on the literal separator; empty pieces are kept. */
	public static String[] split(String s, String sep) {
		Vector v = new Vector();
		int start = 0;
		for (int i; (i = s.indexOf(sep, start)) >= 0; start = i + sep.length()) {
			v.addElement(s.substring(start, i));
		}
		v.addElement(s.substring(start));
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/** Wraps text into lines no wider than width pixels in the given font. */
	public static String[] cutString(Font font, String s, int width) {
		Vector v = new Vector();
		int start = 0, w = 0;
		for (int i = 0; i < s.length(); i++) {
			int cw = font.charWidth(s.charAt(i));
			if (w + cw > width && i > start) {
				v.addElement(s.substring(start, i));
				start = i;
				w = 0;
			}
			w += cw;
		}
		v.addElement(s.substring(start));
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/** Wraps text into lines of width / charWidth characters. */
	public static String[] cutString(int charWidth, String s, int width) {
		int n = Math.max(1, width / charWidth);
		String[] result = new String[Math.max(1, (s.length() + n - 1) / n)];
		for (int i = 0; i < result.length; i++) {
			result[i] = s.substring(Math.min(i * n, s.length()), Math.min((i + 1) * n, s.length()));
		}
		return result;
	}

	/** A random number of 0 or more. */
	public static int getRandom() {
		return random.nextInt() >>> 1;
	}

	/** A random number in [0, n). */
	public static int getRandom(int n) {
		return n > 0 ? getRandom() % n : 0;
	}

	/** A random number in [a, b]. */
	public static int getRandomIn(int a, int b) {
		return a <= b ? a + getRandom(b - a + 1) : b + getRandom(a - b + 1);
	}

	public static boolean getRandomBoolean() {
		return (random.nextInt() & 1) == 0;
	}

	/** True with probability p / total. */
	public static boolean getProb(int p, int total) {
		return getRandom(total) < p;
	}

	/** A grey copy of the image, keeping its alpha. */
	public static Image grayImage(Image src) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] rgb = new int[w * h];
		src.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			int c = rgb[i];
			int l = (((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11) / 100;
			rgb[i] = (c & 0xff000000) | (l << 16) | (l << 8) | l;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/** Whether two rectangles overlap. */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** Whether the point lies inside the rectangle. */
	public static boolean inside(int x, int y, Rectangle r) {
		return x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height;
	}

	/** Integer square root, rounded down. */
	public static int sqrt(int n) {
		if (n <= 0) {
			return 0;
		}
		int r = n, last;
		do {
			last = r;
			r = (r + n / r) >>> 1;
		} while (r < last);
		return last;
	}

	/** Distance from (px, py) to the segment from (x1, y1) to (x2, y2). */
	public static int pointToLine(int x1, int y1, int x2, int y2, int px, int py) {
		long dx = x2 - x1, dy = y2 - y1;
		long len = dx * dx + dy * dy;
		long t = len == 0 ? 0 : Math.max(0, Math.min(len, (px - x1) * dx + (py - y1) * dy));
		long ex = px - x1 - (len == 0 ? 0 : dx * t / len);
		long ey = py - y1 - (len == 0 ? 0 : dy * t / len);
		return sqrt((int) Math.min(Integer.MAX_VALUE, ex * ex + ey * ey));
	}
}
