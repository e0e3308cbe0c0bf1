package framework.animation.normal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ModuleTest {

	/** An outline triangle (type 4) at (0,0), (20,0), (10,20) is closed by its third edge. */
	@Test
	public void triangleOutlineIsClosed() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(4);
		o.writeInt(0xffffff);
		o.writeShort(20);
		o.writeShort(0);
		o.writeShort(10);
		o.writeShort(20);
		Module m = new Module();
		m.read(0, new DataInputStream(new ByteArrayInputStream(b.toByteArray())), null);
		final Vector lines = new Vector();
		Graphics g = new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888))) {
			public void drawLine(int x1, int y1, int x2, int y2) {
				lines.addElement(x1 + "," + y1 + "," + x2 + "," + y2);
			}
		};
		m.paint(g, 0, 0, (byte) 0);
		assertTrue(lines.toString(), lines.contains("10,20,0,0"));
	}
}
