/*
 * A Rectangle tagged with an int type, one of five named constants, plus five opaque ARGB colors;
 * clone returns a new area copying position, size and type.
 */
package framework.animation.normal;

import framework.util.Rectangle;

public class CollisionArea extends Rectangle {
	public static final int[] colors = {0xffffff00, 0xffff0000, 0xff0000ff, 0xff00ff00, 0xffffffff};
	public static final int COLLISION = 0;
	public static final int HURT = 1;
	public static final int HURT_VERTIGO = 2;
	public static final int HURT_FLY_UP = 3;
	public static final int HURT_FLY_AWAY = 4;
	public int type;
	
	public CollisionArea(){
		
	}

	/**
	 * Prints position and size only, not type.
	 */
	public String toString() {
		return "["+x+","+y+","+width+","+height+"]";
	}
	
	public CollisionArea clone(){
		CollisionArea c = new CollisionArea();
		c.x=this.x;
		c.y=this.y;
		c.width=this.width;
		c.height=this.height;
		c.type=this.type;
		return c;
	}
}
