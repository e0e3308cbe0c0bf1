package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * MIDP Font over an Android Paint. It needs no Context, so it works in static initialisers.
 */
public final class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static Font defaultFont;

	/** Measures and, through Graphics.setFont, sets the text style. */
	final Paint paint = new Paint();
	private final int height;

	/** The system face in the plain style: the only ones the games ask for. */
	private Font(int size) {
		// Pixel sizes for the 480x320 game screen.
		paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 22 : 18);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		height = fm.descent - fm.ascent;
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(SIZE_MEDIUM);
		return defaultFont;
	}

	public int getHeight() {
		return height;
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}
}
