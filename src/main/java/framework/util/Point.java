package framework.util;

/**
 * 点
 */
public class Point {
	public int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** A copy, so moving it leaves this point where it is. */
	public Point getLocation() {
		return new Point(x, y);
	}

	/** A copy, like getLocation. */
	public Point getPoint() {
		return new Point(x, y);
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
