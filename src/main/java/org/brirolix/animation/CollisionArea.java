package org.brirolix.animation;

public class CollisionArea extends Rectangle {
	/**
	 * Read from the file, but the joystick does not look at it.
	 */
	public int type;

	public CollisionArea(){
	}

	/**
	 * Copies the bounds and the type, so the copy can be moved without moving the original.
	 */
	public CollisionArea clone(){
		CollisionArea c = new CollisionArea();
		c.x = this.x;
		c.y = this.y;
		c.width = this.width;
		c.height = this.height;
		c.type = this.type;
		return c;
	}
}
