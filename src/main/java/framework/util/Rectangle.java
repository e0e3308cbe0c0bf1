/*
 * Derives the centre and far edges from the four public fields on each call, so changing a field
 * moves them too.
 */
package framework.util;

/**
 * 矩形: top-left corner plus size.
 */
public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Halves round down: x 10 and width 5 give 12.
	 */
	public int centerX() {
		return x + width / 2;
	}

	public int centerY() {
		return y + height / 2;
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}
}
