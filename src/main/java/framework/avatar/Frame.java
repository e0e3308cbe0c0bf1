/*
 * One pose of an avatar: an ordered list of placed parts plus collision rectangles. Each part is
 * either a bone, resolved through the player's scheme choice, or a free module fixed at load time.
 * Painting and bounds both walk the parts in order and keep a separate bone counter that picks
 * each bone's scheme.
 */
package framework.avatar;

import framework.util.Point;
import framework.util.Rectangle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Frame {
	private ActionGroup avs;
	public BaseModule[] modules;
	public CollisionArea[] collides;

	public Frame(ActionGroup avs) {
		this.avs = avs;
	}

	/**
	 * A boolean before each part selects BoneModule or FreeModule, and that part's own fields
	 * follow. The collision count is a signed byte. groupSum is not read.
	 */
	public void read(DataInputStream din, int groupSum) throws IOException {
		int sum = din.readShort();
		modules = new BaseModule[sum];
		int i = 0;
		for (i = 0; i < sum; i++) {
			boolean isBone = din.readBoolean();
			BaseModule base;
			if (isBone) {
				base = new BoneModule(avs);
			} else {
				base = new FreeModule(avs);
			}
			base.read(din);
			modules[i] = base;
		}
		int collisionSum = din.readByte();
		collides = new CollisionArea[collisionSum];
		for (i = 0; i < collisionSum; i++) {
			CollisionArea c = new CollisionArea();
			c.read(din);
			collides[i] = c;
		}
	}

	/**
	 * Draws parts in array order, so later parts cover earlier ones; each part is placed at its
	 * own offset plus (cx, cy).
	 */
	public void paint(Graphics g, int schemes[], int cx, int cy) {
		BaseModule base;
		Point loc;
		Module m;
		int index = 0;
		for (int i = 0; i < modules.length; i++) {
			base = modules[i];
			loc = new Point(base.x, base.y);
			loc.translate(cx, cy);
			// schemes is indexed per bone, not per module: index advances only after a BoneModule,
			// so the n-th bone uses schemes[n] and free modules read none.
			m = base.getModule(base instanceof BoneModule ? schemes[index] : -1);
			if (m != null) {
				m.paintWithRef(g, loc, base.rotate);
			}
			if (base instanceof BoneModule) {
				index++;
			}
		}
	}

	/**
	 * Returns the smallest rectangle covering the drawn area of every part that resolves to a
	 * module, relative to the frame origin.
	 */
	public Rectangle getRectangle(int[] schemes) {
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxx = Integer.MIN_VALUE;
		int maxy = Integer.MIN_VALUE;
		int index = 0;

		for (int i = 0; i < modules.length; i++) {
			BaseModule base = modules[i];
			Module module = base.getModule(base instanceof BoneModule ? schemes[index] : -1);
			if (module != null) {
				byte r = base.rotate;

				// A module is drawn at its place less its reference point.
				minx = Math.min(base.x - module.referenceX, minx);
				miny = Math.min(base.y - module.referenceY, miny);
				// Rotation codes of 4 or more swap width and height. Example: a 10x20 module at
				// (5,5) with reference (2,3) and rotate 5 spans x from 3 to 23 and y from 2 to 12.
				maxx = Math.max(base.x - module.referenceX + (r < 4 ? module.width : module.height),
						maxx);
				maxy = Math
						.max(base.y - module.referenceY + (r < 4 ? module.height : module.width),
								maxy);
			}
			if (base instanceof BoneModule) {
				index++;
			}
		}

		return new Rectangle(minx, miny, maxx - minx, maxy - miny);
	}
}
