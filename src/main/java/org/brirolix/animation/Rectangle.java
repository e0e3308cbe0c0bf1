package org.brirolix.animation;

public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(){
	}

	public Rectangle(int x, int y, int width, int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not: a 10x10 rectangle at
	 * 0,0 holds 0,0 and 9,9 but not 10,10.
	 */
	public boolean inside(int px, int py){
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
