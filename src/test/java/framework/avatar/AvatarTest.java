package framework.avatar;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import framework.util.Rectangle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class AvatarTest {

	/** A scheme of one module: image 0 from (0,0), w x h, with its reference point. */
	private static void scheme(DataOutputStream o, int w, int h, int refX, int refY) throws IOException {
		o.writeShort(1);
		o.writeByte(0);
		o.writeShort(0);
		o.writeShort(0);
		o.writeShort(w);
		o.writeShort(h);
		o.writeShort(refX);
		o.writeShort(refY);
	}

	/**
	 * An avatar file on one all-red image: group 0 has one scheme (a 4x4 module), group 1 two
	 * (10x10; 20x6 with reference point 2,1). The one frame holds an empty bone of group 0, a
	 * bone of group 1 at (4,4) and a free 4x4 module at (6,4); action 0 shows it twice, action 1
	 * once. With group 1 on its second scheme the frame covers (2,3) to (22,9), and a player on
	 * action 0's second frame draws action 1's frame there.
	 */
	@Test
	public void playerDrawsAFrameWithinItsBounds() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(1);
		o.writeUTF("red");
		o.writeByte(2);
		o.writeShort(1);
		scheme(o, 4, 4, 0, 0);
		o.writeShort(2);
		scheme(o, 10, 10, 0, 0);
		scheme(o, 20, 6, 2, 1);
		o.writeShort(1);
		o.writeShort(3);
		// x, y, group (-1: a free module), module (in the group's scheme, or in the whole file)
		for (int[] m : new int[][] { { 0, 0, 0, -1 }, { 4, 4, 1, 0 }, { 6, 4, -1, 0 } }) {
			o.writeBoolean(m[2] >= 0);
			o.writeShort(m[0]);
			o.writeShort(m[1]);
			o.writeByte(0);
			if (m[2] >= 0)
				o.writeByte(m[2]);
			o.writeShort(m[3]);
		}
		o.writeByte(0);
		o.writeShort(2);
		for (int n = 2; n > 0; n--) {
			o.writeShort(n);
			for (int i = 0; i < n; i++) {
				o.writeShort(0);
				o.writeByte(1);
				o.writeShort(0);
				o.writeShort(0);
			}
		}
		int[] red = new int[40 * 40];
		Arrays.fill(red, 0xFFFF0000);
		ActionGroup.hash.put("red", Image.createRGBImage(red, 40, 40, true));
		ActionGroup avs = new ActionGroup("/rpg/avatar/test", false);
		Method load = ActionGroup.class.getDeclaredMethod("load", DataInputStream.class);
		load.setAccessible(true);
		load.invoke(avs, new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		Playerr.loadedActionFile.addElement(avs.path);
		Playerr.loadedActionGroup.addElement(avs);
		Playerr.loadedActionFileSum.addElement(new Integer(1));
		try {
			Playerr p = new Playerr(avs.path);
			p.setCurrScheme(1, 1);
			p.playAction(0, -1);
			p.playAction(0, -1);
			assertEquals(1, p.currentFrameID);
			Rectangle r = p.getRectangle(0);
			assertEquals("bounds", "2,3,20,6", r.x + "," + r.y + "," + r.width + "," + r.height);
			Bitmap s = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			s.eraseColor(0xFF000000);
			p.paint(new Graphics(new android.graphics.Canvas(s)), 1, 0, 10, 10);
			int minx = 40, miny = 40, maxx = 0, maxy = 0;
			for (int y = 0; y < 40; y++)
				for (int x = 0; x < 40; x++)
					if (s.getPixel(x, y) == 0xFFFF0000) {
						minx = Math.min(minx, x);
						miny = Math.min(miny, y);
						maxx = Math.max(maxx, x + 1);
						maxy = Math.max(maxy, y + 1);
					}
			assertEquals("drawn", "12,13,20,6", minx + "," + miny + "," + (maxx - minx) + "," + (maxy - miny));
		} finally {
			Playerr.clearAll();
			ActionGroup.hash.clear();
		}
	}
}
