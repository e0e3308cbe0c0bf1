/*
 * Feeds touches to Me2DroidActivity's view through Device and checks what reaches the Rec MIDlet's
 * Canvas. Presses on the screen's key grid or joystick become key events, other touches become
 * pointer events mapped from the 800x480 screen to game coordinates, and pausing or resuming the
 * activity hides or shows the Canvas. Rec's constructor resets the static keys and pointer lists,
 * so each test starts from empty lists once Device.start has created it.
 */
package org.brirolix.xeno;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.achieve.AndroidSystem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Touches on the 800x480 screen, where the game shows at 40,0 scaled 1.5 times. */
@RunWith(MidpRunner.class)
public class Me2DroidViewTest {
	static List<String> keys, pointer;
	static boolean hidden;
	Device d;

	/** A MIDlet whose Canvas records what reaches it. */
	public static class Rec extends MIDlet {
		public Rec() {
			keys = new ArrayList<>();
			pointer = new ArrayList<>();
			Display.getDisplay(this).setCurrent(new Canvas() {
				protected void paint(Graphics g) {
				}

				protected void keyPressed(int k) {
					keys.add("P" + k);
				}

				protected void keyReleased(int k) {
					keys.add("R" + k);
				}

				protected void pointerPressed(int x, int y) {
					pointer.add("p" + x + "," + y);
				}

				protected void pointerDragged(int x, int y) {
					pointer.add("d" + x + "," + y);
				}

				protected void pointerReleased(int x, int y) {
					pointer.add("r" + x + "," + y);
				}

				protected void hideNotify() {
					hidden = true;
				}

				protected void showNotify() {
					hidden = false;
				}
			});
		}

		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	@Before
	public void start() {
		d = Device.start(Me2DroidActivity.class, Rec.class);
	}
	@Test
	public void joystickSendsItsKeyWhileHeld() {
		AndroidSystem.showJoyStick = true;
		int idle = d.screen().getPixel(112, 304);
		d.touch(ACTION_DOWN, 112, 304);
		assertNotEquals(idle, d.screen().getPixel(112, 304));
		// The joystick first releases key 0, then presses -1 while held; lifting releases -1 and
		// restores the idle pixel.
		assertEquals("[R0, P-1]", keys.toString());
		d.touch(ACTION_UP, 112, 304);
		assertEquals(idle, d.screen().getPixel(112, 304));
		assertEquals("[R0, P-1, R-1]", keys.toString());
	}

	@Test
	public void screenGridSendsKeypadKeys() {
		// Each tap is a press and a release of the same key.
		d.tap(400, 144);
		d.tap(400, 450);
		assertEquals("[P53, R53, P-5, R-5]", keys.toString());
	}

	/** The key pressed is the one released, when the finger is lifted in another cell or off the game. */
	@Test
	public void screenKeyIsReleasedWhereverTheFingerLifts() {
		d.touch(ACTION_DOWN, 400, 144);
		// 700,144 is still on the game and 790,144 is past its right edge at 760; in both cases
		// the pressed key 53 is released.
		d.touch(ACTION_UP, 700, 144);
		d.touch(ACTION_DOWN, 400, 144);
		d.touch(ACTION_UP, 790, 144);
		assertEquals("[P53, R53, P53, R53]", keys.toString());
	}

	@Test
	public void touchesArePointerEventsInGameCoordinates() {
		// Start 100,100 maps to (100-40)/1.5 = 40 and 100/1.5 = 66.7, kept as 66; the end 700,400
		// gives 440 and 266. Index 0 is the press, 10 the last move and 11 the release.
		d.drag(100, 100, 700, 400);
		assertEquals("p40,66", pointer.get(0));
		assertEquals("d440,266", pointer.get(10));
		assertEquals("r440,266", pointer.get(11));
	}

	/** The activity leaving the screen hides the game's Canvas; coming back shows it. */
	@Test
	public void pauseHidesTheCanvas() {
		d.controller.pause();
		assertTrue(hidden);
		d.controller.resume();
		assertFalse(hidden);
	}
}
