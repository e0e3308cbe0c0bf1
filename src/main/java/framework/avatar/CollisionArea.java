/*
 * Typed rectangle attached to a frame. It is read from the stream and tested for overlap by
 * Playerr.isCollision.
 */
package framework.avatar;

import java.io.DataInputStream;
import java.io.IOException;

public class CollisionArea {
	public static final int COLLISION = 0;
	public static final int HURT = 1;
	public static final int HURT_VERTIGO = 2;
	public static final int HURT_FLY_UP = 3;
	public static final int HURT_FLY_AWAY = 4;
	/**
	 * One colour for each of the five type constants, indexed by type.
	 */
	public static final int[] colors = { 0xffffff00, 0xffff0000, 0xff0000ff,
			0xff00ff00, 0xffffffff };
	public int type;
	public int x, y, width, height;

	public String toString() {
		return "[" + x + "," + y + "," + width + "," + height + "]";
	}

	public CollisionArea clone() {
		CollisionArea c = new CollisionArea();
		c.x = x;
		c.y = y;
		c.width = width;
		c.height = height;
		c.type = type;
		return c;
	}

	/**
	 * Layout is a byte type followed by four shorts for x, y, width and height, in frame
	 * coordinates.
	 */
	public void read(DataInputStream din) throws IOException {
		type = din.readByte();
		x = din.readShort();
		y = din.readShort();
		width = din.readShort();
		height = din.readShort();
	}
}
