/*
 * Drives a Canvas through AndroidSystem the way the running app does: a repaint of the current
 * Canvas paints into the shared back buffer s.buff, and MotionEvents passed to checkPointEvent
 * reach the Canvas's pointer methods in game coordinates. GameCanvas logs each callback into its
 * events string, so the tests assert the order and coordinates of the calls. The Canvas must be
 * current on the Display before repaints reach it, and zoom with setScreen or setGameRect sets the
 * mapping touches go through.
 */
package org.brirolix.achieve;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A game Canvas as MyGameCanvas runs it: painted into the back buffer, fed touches and keys. */
@RunWith(MidpRunner.class)
public class AndroidSystemTest {
	static class GameCanvas extends Canvas {
		/**
		 * Every callback appends one entry followed by a space.
		 */
		String events = "";

		protected void paint(Graphics g) {
			// each paint must start with a fresh state: this one leaves clip, translate and colour
			events += "paint ";
			// Drawn in the default colour, so this pixel turns black only if the previous paint's
			// green colour, translation and clip were reset.
			g.fillRect(0, 0, 1, 1);
			g.setColor(0x00FF00);
			g.translate(10, 10);
			g.setClip(0, 0, 1, 1);
		}

		protected void pointerPressed(int x, int y) {
			events += "p" + x + "," + y + " ";
		}

		protected void pointerDragged(int x, int y) {
			events += "d" + x + "," + y + " ";
		}

		protected void pointerReleased(int x, int y) {
			events += "r" + x + "," + y + " ";
		}

		protected void keyPressed(int key) {
			events += "k" + key + " ";
		}
	}

	private static void touch(AndroidSystem s, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		s.checkPointEvent(e);
		e.recycle();
	}

	@Test
	public void repaintPaintsCurrentCanvasIntoBufferWithFreshState() {
		AndroidSystem s = new AndroidSystem();
		GameCanvas c = new GameCanvas();
		// Before the Canvas is current on the Display, repaint and serviceRepaints paint nothing.
		c.repaint();
		c.serviceRepaints();
		assertEquals("", c.events);
		Display.getDisplay(null).setCurrent(c);
		int[] p = new int[1];
		for (int i = 0; i < 2; i++) {
			// Whitening the pixel first makes the assertion prove that this pass painted it; the
			// second pass checks that the first paint's state was reset.
			Graphics w = s.buff.getGraphics();
			w.setColor(0xFFFFFF);
			w.fillRect(0, 0, 1, 1);
			c.repaint();
			c.serviceRepaints();
			s.buff.getRGB(p, 0, 1, 0, 0, 1, 1);
			assertEquals(0xFF000000, p[0]);
		}
		// With no repaint pending, this paints nothing, so only two paints are logged.
		c.serviceRepaints();
		assertEquals("paint paint ", c.events);
	}

	@Test
	public void touchesReachCanvasInGameCoordinates() {
		AndroidSystem s = new AndroidSystem();
		GameCanvas c = new GameCanvas();
		Display.getDisplay(null).setCurrent(c);
		AndroidSystem.zoom = true;
		s.setScreen(800, 480);
		// 480x320 scaled to 720x480, 40 px bars left and right
		touch(s, MotionEvent.ACTION_DOWN, 40, 0);
		touch(s, MotionEvent.ACTION_MOVE, 400, 240);
		// Traced: (759-40)/1.5 = 479.3 and 479/1.5 = 319.3 both drop the fraction, giving
		// r479,319; the move maps to (400-40)/1.5 = 240 and 240/1.5 = 160.
		touch(s, MotionEvent.ACTION_UP, 759, 479);
		AndroidSystem.zoom = false;
		// Unzoomed, the game is centred at 160,80, which is (800-480)/2 by (480-320)/2, so a touch
		// there is expected at 0,0.
		s.setGameRect();
		touch(s, MotionEvent.ACTION_DOWN, 160, 80);
		// The key reaches keyPressed unchanged, through the display access rather than a touch.
		Display.getCurrentDisplayAccess().keyPressed(-5);
		assertEquals("p0,0 d240,160 r479,319 p0,0 k-5 ", c.events);
	}
}
