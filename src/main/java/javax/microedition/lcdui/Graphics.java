package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * MIDP Graphics over an Android Canvas. Translation and clip are kept here and applied on every
 * draw (save, clipRect, draw, restore), so the canvas field may be swapped between draws, as
 * Me2DroidView does each frame. Colours are opaque: setColor ignores the high byte.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/** The canvas drawn on; read on every draw. */
	public android.graphics.Canvas canvas;
	/** Fills and images; setColor updates it. */
	public Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;

	private int color = 0xFF000000;
	private Font font = Font.getDefaultFont();
	private int transX, transY;
	/** Clip in untranslated coordinates; until setClip only the canvas clips. */
	private int clipX, clipY, clipW, clipH;
	private boolean clipped;

	public Graphics(android.graphics.Canvas c) {
		canvas = c;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		// Android turns bitmap filtering on by default; MIDP draws pixels as they are.
		fillPaint.setFilterBitmap(false);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(0);
		textPaint = new Paint();
		fillPaint.setColor(color);
		strokePaint.setColor(color);
		setFont(font);
	}

	public void setColor(int rgb) {
		color = 0xFF000000 | rgb;
		fillPaint.setColor(color);
		strokePaint.setColor(color);
		textPaint.setColor(color);
	}

	public void setFont(Font f) {
		font = f == null ? Font.getDefaultFont() : f;
		textPaint.set(font.paint);
		textPaint.setColor(color);
	}

	public Font getFont() {
		return font;
	}

	public void translate(int x, int y) {
		transX += x;
		transY += y;
	}

	/** Replaces the clip; MIDP has no clip stack. */
	public void setClip(int x, int y, int w, int h) {
		clipX = x + transX;
		clipY = y + transY;
		clipW = w;
		clipH = h;
		clipped = true;
	}

	/** Saves the canvas and applies the clip; every draw ends with restore(). */
	private android.graphics.Canvas begin() {
		android.graphics.Canvas c = canvas;
		c.save();
		if (clipped)
			c.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
		return c;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawRect(x, y, x + w, y + h, fillPaint);
		c.restore();
	}

	/** Covers (w+1) x (h+1) pixels, as MIDP's outline does. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawRect(x, y, x + w + 1, y + 1, fillPaint);
		c.drawRect(x, y + h, x + w + 1, y + h + 1, fillPaint);
		c.drawRect(x, y, x + 1, y + h + 1, fillPaint);
		c.drawRect(x + w, y, x + w + 1, y + h + 1, fillPaint);
		c.restore();
	}

	/** Both end points are drawn. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		float ax = x1 + transX + 0.5f, ay = y1 + transY + 0.5f;
		float bx = x2 + transX + 0.5f, by = y2 + transY + 0.5f;
		android.graphics.Canvas c = begin();
		c.drawLine(ax, ay, bx, by, strokePaint);
		c.drawPoint(ax, ay, strokePaint);
		c.drawPoint(bx, by, strokePaint);
		c.restore();
	}

	/** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawArc(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), -startAngle, -arcAngle, false, strokePaint);
		c.restore();
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, fillPaint);
		c.restore();
	}

	/** arcWidth and arcHeight are diameters. */
	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcWidth / 2f, arcHeight / 2f, strokePaint);
		c.restore();
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		x += transX;
		y += transY;
		android.graphics.Canvas c = begin();
		c.drawRoundRect(new RectF(x, y, x + w, y + h), arcWidth / 2f, arcHeight / 2f, fillPaint);
		c.restore();
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1 + transX, y1 + transY);
		p.lineTo(x2 + transX, y2 + transY);
		p.lineTo(x3 + transX, y3 + transY);
		p.close();
		android.graphics.Canvas c = begin();
		c.drawPath(p, fillPaint);
		c.restore();
	}

	/** Anchors TOP, BASELINE or BOTTOM with LEFT, HCENTER or RIGHT; 0 is TOP|LEFT. */
	public void drawString(String str, int x, int y, int anchor) {
		x += transX;
		y += transY;
		if ((anchor & HCENTER) != 0)
			x -= font.stringWidth(str) / 2;
		else if ((anchor & RIGHT) != 0)
			x -= font.stringWidth(str);
		Paint.FontMetricsInt fm = font.paint.getFontMetricsInt();
		if ((anchor & BOTTOM) != 0)
			y -= fm.descent;
		else if ((anchor & BASELINE) == 0)
			y -= fm.ascent;
		android.graphics.Canvas c = begin();
		c.drawText(str, x, y, textPaint);
		c.restore();
	}

	/** Anchors LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM; 0 is TOP|LEFT. */
	public void drawImage(Image img, int x, int y, int anchor) {
		x += transX - anchorX(anchor, img.getWidth());
		y += transY - anchorY(anchor, img.getHeight());
		android.graphics.Canvas c = begin();
		c.drawBitmap(img.bitmap, x, y, fillPaint);
		c.restore();
	}

	/**
	 * Draws a region of src with one of the eight Sprite transforms (0..7); for 4..7 the region
	 * appears rotated, h wide and w high.
	 */
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
		if (transform < 0 || transform > 7)
			throw new IllegalArgumentException("transform " + transform);
		boolean swap = transform >= 4;
		int dw = swap ? h : w, dh = swap ? w : h;
		int dx = xDest + transX - anchorX(anchor, dw);
		int dy = yDest + transY - anchorY(anchor, dh);
		// (u, v) in the region maps to (a*u + b*v + e, c*u + d*v + f) in the destination box
		int a, b, cc, d, e, f;
		switch (transform) {
		case 1: // TRANS_MIRROR_ROT180
			a = 1; b = 0; e = 0; cc = 0; d = -1; f = h;
			break;
		case 2: // TRANS_MIRROR
			a = -1; b = 0; e = w; cc = 0; d = 1; f = 0;
			break;
		case 3: // TRANS_ROT180
			a = -1; b = 0; e = w; cc = 0; d = -1; f = h;
			break;
		case 4: // TRANS_MIRROR_ROT270
			a = 0; b = 1; e = 0; cc = 1; d = 0; f = 0;
			break;
		case 5: // TRANS_ROT90
			a = 0; b = -1; e = h; cc = 1; d = 0; f = 0;
			break;
		case 6: // TRANS_ROT270
			a = 0; b = 1; e = 0; cc = -1; d = 0; f = w;
			break;
		case 7: // TRANS_MIRROR_ROT90
			a = 0; b = -1; e = h; cc = -1; d = 0; f = w;
			break;
		default: // TRANS_NONE
			a = 1; b = 0; e = 0; cc = 0; d = 1; f = 0;
		}
		Matrix m = new Matrix();
		m.setValues(new float[] { a, b, a * -xSrc + b * -ySrc + e + dx, cc, d, cc * -xSrc + d * -ySrc + f + dy, 0, 0, 1 });
		android.graphics.Canvas c = begin();
		c.clipRect(dx, dy, dx + dw, dy + dh);
		c.drawBitmap(src.bitmap, m, fillPaint);
		c.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		if (width <= 0 || height <= 0)
			return;
		int[] px = new int[width * height];
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
				px[j * width + i] = processAlpha ? rgbData[offset + j * scanlength + i] : 0xFF000000 | rgbData[offset + j * scanlength + i];
		Bitmap b = Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas c = begin();
		c.drawBitmap(b, x + transX, y + transY, fillPaint);
		c.restore();
	}

	private static int anchorX(int anchor, int w) {
		if ((anchor & HCENTER) != 0)
			return w / 2;
		if ((anchor & RIGHT) != 0)
			return w;
		return 0;
	}

	private static int anchorY(int anchor, int h) {
		if ((anchor & VCENTER) != 0)
			return h / 2;
		if ((anchor & BOTTOM) != 0)
			return h;
		return 0;
	}
}
