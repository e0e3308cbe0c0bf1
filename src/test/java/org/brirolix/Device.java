package org.brirolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.time.Duration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.brirolix.achieve.AndroidSystem;
import org.brirolix.xeno.Me2DroidActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A device's part for Robolectric tests (@RunWith(MidpRunner.class)) and for the start
 * (org.brirolix.xeno.Start): an 800x480 landscape screen, a finger, keys, and a clock that lets the
 * MIDlet's own game thread and the UI thread run.
 *
 * <pre>
 * Device d = Device.start(Me2DroidActivity.class);      // as Android would; onCreate starts its MIDlet
 * Device d = Device.start(Me2DroidActivity.class, RPGLet.class); // that MIDlet instead, then its startApp()
 * d.tap(x, y); d.drag(x1, y1, x2, y2);  // a finger on the screen, in device pixels (Me2DroidView)
 * d.touch(MotionEvent.ACTION_DOWN, x, y); // one touch event, for a finger held down
 * d.key(code);                          // a MIDP key code pressed and released at the current Canvas
 * d.hold(code);                         // the same, held until the game has taken it
 * d.back();                             // the Back key; d.button(AlertDialog.BUTTON_POSITIVE) clicks the dialog shown
 * d.menu(itemId);                       // options menu item (Me2DroidActivity.ANTI_ALIS...); its title, or null if not shown
 * d.pause(ms);                          // the game thread runs and the UI thread handles its messages for ms
 * d.screen();                           // what the screen shows: Me2DroidView.paint into a bitmap
 * d.buffer();                           // the game's back buffer, AndroidSystem.instance.buff.bitmap
 * d.activity, d.controller              // the activity and its Robolectric controller (configurationChange...)
 * </pre>
 * Each start ends the game thread that the last test left running, and resets what it left in the
 * statics: Me2DroidActivity.currMIDlet, exitStatus, and the AndroidSystem toggles (antiAlias, zoom, showJoyStick)
 * to the app's defaults.
 * The app's System.exit (Me2DroidActivity.exit) would end the test JVM: it throws a SecurityException
 * here instead, and exitStatus keeps the status.
 */
public class Device {
	public final ActivityController<? extends Me2DroidActivity> controller;
	public final Me2DroidActivity activity;
	private long downTime;
	/** The status of the app's last System.exit, or null. */
	public static volatile Integer exitStatus;

	static {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					if (e.getClassName().equals(Me2DroidActivity.class.getName())) {
						exitStatus = status;
						throw new SecurityException("exit " + status);
					}
			}
		});
	}

	/** Ends every game loop (MyGameCanvas.run) still running, as MyGameCanvas.exit() would. */
	public static void stopGames() {
		cat.platform.j2me.MyGameCanvas.exitApp = true;
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals("cat.platform.j2me.MyGameCanvas") && e.getMethodName().equals("run"))
					try {
						t.join(5000);
					} catch (InterruptedException x) {
						throw new RuntimeException(x);
					}
		cat.platform.j2me.MyGameCanvas.exitApp = false;
	}

	private Device(ActivityController<? extends Me2DroidActivity> c) {
		controller = c;
		activity = c.get();
	}

	public static Device start(Class<? extends Me2DroidActivity> activity) {
		return start(activity, null);
	}

	/**
	 * With a MIDlet class, a placeholder MIDlet keeps onCreate from starting its own; the MIDlet is
	 * then made as Me2DroidActivity.startApp makes it, after the activity exists (the MIDlet reads
	 * its data through it).
	 */
	public static Device start(Class<? extends Me2DroidActivity> activity, Class<? extends MIDlet> midlet) {
		stopGames();
		exitStatus = null;
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land-mdpi");
		AndroidSystem.antiAlias = false;
		AndroidSystem.zoom = true;
		AndroidSystem.showJoyStick = false;
		Me2DroidActivity.currMIDlet = midlet == null ? null : new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		};
		Device d = new Device(Robolectric.buildActivity(activity).setup());
		if (midlet != null) {
			try {
				Me2DroidActivity.currMIDletName = midlet.getName();
				Me2DroidActivity.currMIDlet = midlet.getDeclaredConstructor().newInstance();
				Me2DroidActivity.currMIDlet.getMidletAccess().startApp();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return d;
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pause(100);
		touch(MotionEvent.ACTION_UP, x, y);
		pause(100);
	}

	/** Down at x1,y1, ten moves to x2,y2, up there. */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			pause(20);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		pause(100);
	}

	/** One touch event (MotionEvent.ACTION_DOWN, _MOVE, _UP) at x,y on the view. */
	public void touch(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void key(int code) {
		Display.getCurrentDisplayAccess().keyPressed(code);
		pause(100);
		Display.getCurrentDisplayAccess().keyReleased(code);
		pause(100);
	}

	/** A key held until the game has taken it (each screen clears Global.keyState once it acts). */
	public void hold(int code) {
		Display.getCurrentDisplayAccess().keyPressed(code);
		for (int i = 0; i < 80 && framework.Global.keyState != 0; i++)
			pause(25);
		Display.getCurrentDisplayAccess().keyReleased(code);
		pause(60);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pause(0);
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE...) of the dialog last shown. */
	public void button(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		pause(0);
	}

	/** The menu is made and prepared as the Menu key would, then the item picked if it is there. */
	public String menu(int itemId) {
		RoboMenu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		activity.onPrepareOptionsMenu(m);
		MenuItem item = m.findItem(itemId);
		if (item == null)
			return null;
		activity.onOptionsItemSelected(item);
		pause(0);
		return item.getTitle().toString();
	}

	/** Real time, in 10 ms steps, each one also moving the UI clock on and running its messages. */
	public void pause(int ms) {
		long end = System.currentTimeMillis() + ms;
		shadowOf(Looper.getMainLooper()).idle();
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	public Bitmap screen() {
		Bitmap b = Bitmap.createBitmap(AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new android.graphics.Canvas(b));
		g.setColor(0);
		g.fillRect(0, 0, AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);
		activity.view.paint(g);
		return b;
	}

	public Bitmap buffer() {
		return AndroidSystem.instance.buff.bitmap;
	}
}
