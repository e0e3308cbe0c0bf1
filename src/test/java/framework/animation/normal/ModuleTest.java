package framework.animation.normal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import framework.Sys;
import framework.util.ImageEffect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

	/** Draws at (4,4) on a 32x32 ground: module m (plain or alpha), or else A01's glyph 1 region of src. */
	private static int[] draw(int ground, Module m, boolean alf, Image src, byte r) {
		Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		b.eraseColor(ground);
		Graphics g = new Graphics(new android.graphics.Canvas(b));
		if (m == null)
			g.drawRegion(src, 10, 0, 10, 14, r, 4, 4, Graphics.TOP | Graphics.LEFT);
		else if (alf)
			m.paintAlf(g, 4, 4, r);
		else
			m.paint(g, 4, 4, r);
		int[] px = new int[32 * 32];
		b.getPixels(px, 0, 32, 0, 0, 32, 32);
		return px;
	}

	/**
	 * With region buffering, A01's glyph 1 (10x14 at x 10 of a01.png, white and grey on a clear
	 * ground) draws as the region itself, upright and turned (code 5), plain and at alpha 128:
	 * every pixel that is fully clear or fully opaque in the region matches.
	 */
	@Test
	public void bufferedRegionDrawsTheRegion() {
		boolean bff = Sys.BFF_REGION;
		Sys.BFF_REGION = true;
		try {
			ActionGroup ag = new ActionGroup("/rpg/sprite/A01.bin");
			ag.alfLv = 128;
			Module m = ag.modules[1];
			Image src = m.img, alf = ImageEffect.alfImage(src, 128);
			for (byte r = 0; r < 8; r += 5) {
				int[] clear = draw(0, null, false, src, r);
				int[][] got = { draw(0xFF000000, m, false, null, r), draw(0xFF000000, m, true, null, r) };
				int[][] want = { draw(0xFF000000, null, false, src, r), draw(0xFF000000, null, false, alf, r) };
				for (int k = 0; k < 2; k++)
					for (int i = 0; i < clear.length; i++)
						if (clear[i] >>> 24 == 0 || clear[i] >>> 24 == 255)
							assertEquals("rotate " + r + (k == 1 ? " alpha" : "") + " at " + i % 32 + "," + i / 32, want[k][i], got[k][i]);
			}
		} finally {
			Sys.BFF_REGION = bff;
		}
	}

	/** A second group on the same sprite takes the translucent images the first one made. */
	@Test
	public void alphaImagesAreShared() {
		ActionGroup a = new ActionGroup("/rpg/sprite/A01.bin"), b = new ActionGroup("/rpg/sprite/A01.bin");
		try {
			a.addAlfMode(128);
			b.addAlfMode(128);
			assertSame(a.alfImgSource[0], b.alfImgSource[0]);
		} finally {
			a.clear();
		}
	}

	/**
	 * A01's 52 glyph modules with a 40-slot buffer: with no player the buffer grows and keeps
	 * every module it handed out; with two players (whose action uses module 0 only) one slot is
	 * given up for the new module, which keeps its image.
	 */
	@Test
	public void moduleBufferKeepsWhatItHandsOut() {
		ActionGroup grown = new ActionGroup("/rpg/sprite/A01.bin"), evicting = new ActionGroup("/rpg/sprite/A01.bin");
		Playerr p1 = new Playerr("/rpg/sprite/A01"), p2 = new Playerr("/rpg/sprite/A01");
		try {
			evicting.addPlayer(p1);
			evicting.addPlayer(p2);
			for (ActionGroup ag : new ActionGroup[] { grown, evicting }) {
				ag.BUFF_SIZE = 40;
				ag.moduleBuff = new Module[40];
				for (int i = 0; i <= 40; i++)
					ag.getBuffedModuleImg(ag.modules[i]);
			}
			assertTrue(Arrays.asList(grown.moduleBuff).containsAll(Arrays.asList(grown.modules).subList(0, 41)));
			assertNotNull(evicting.modules[40].img);
		} finally {
			p1.clear();
			p2.clear();
		}
	}
}
