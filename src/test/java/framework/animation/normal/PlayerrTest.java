package framework.animation.normal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import framework.Sys;

import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class PlayerrTest {

	/** Draws got and want each on its own black 120x80 screen and compares every pixel. */
	private static void assertDrawsAs(String what, Consumer<Graphics> got, Consumer<Graphics> want) {
		int[][] px = new int[2][120 * 80];
		for (int i = 0; i < 2; i++) {
			Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF000000);
			(i == 0 ? got : want).accept(new Graphics(new android.graphics.Canvas(b)));
			b.getPixels(px[i], 0, 120, 0, 0, 120, 80);
		}
		assertArrayEquals(what, px[1], px[0]);
	}

	/**
	 * EXP01: action 0 plays frames 0, 1, 2 (filled squares 8, 16, 24 wide, centred), action 1
	 * frames 1 and 3. A player with frame buffering draws each frame, plain or flipped, where the
	 * frame itself draws it.
	 */
	@Test
	public void bufferedPlayerDrawsItsFrames() {
		boolean debug = Sys.DEBUG_ON;
		Sys.DEBUG_ON = false;
		Frame[] f = new ActionGroup("/rpg/sprite/EXP01.bin").frames;
		Playerr p = new Playerr("/rpg/sprite/EXP01", false, true);
		try {
			p.playAction(1, -1);
			p.setAction(0);
			for (int i = 0; i < 3; i++)
				p.playAction();
			assertEquals(2, p.currentFrameID);
			assertDrawsAs("current frame", g -> p.paint(g, 60, 40), g -> f[2].paintFrame(g, 60, 40));
			assertDrawsAs("frame 0", g -> p.paint(g, 0, 0, 60, 40), g -> f[0].paintFrame(g, 60, 40));
			assertDrawsAs("action 1 frame 0", g -> p.paintAlf(g, 1, 0, 60, 40), g -> f[1].paintFrame(g, 60, 40));
			assertDrawsAs("flipped", g -> p.paintFlipX(g, 60, 40), g -> f[2].paintFrameFlipX(g, 60, 40));
			assertDrawsAs("flipped alpha", g -> p.paintFlipXAlf(g, 60, 40), g -> f[2].paintFrameFlipX(g, 60, 40));
			assertDrawsAs("frame 0 flipped", g -> p.paintFlipX(g, 0, 0, 60, 40), g -> f[0].paintFrameFlipX(g, 60, 40));
			assertDrawsAs("frame 1 flipped alpha", g -> p.paintFlipXAlf(g, 0, 1, 60, 40), g -> f[1].paintFrameFlipX(g, 60, 40));
		} finally {
			Sys.DEBUG_ON = debug;
			for (int i = 0; i < p.ag.frames.length; i++)
				p.ag.frames[i].buff = null;
			p.clear();
		}
	}
}
