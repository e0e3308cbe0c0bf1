package framework;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import cat.platform.j2me.MainLet;
import framework.cover.CoverManager;
import framework.notifier.InfoNotify;
import framework.storage.SaveManager;
import framework.struct.rpg.RPGLet;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The plain engine (MainLet) played with keys through the port. */
@RunWith(MidpRunner.class)
public class SimpleGameTest {
	static final int FIRE = -5, UP = -1, DOWN = -2, SOFT_L = -6, SOFT_R = -7;
	Device d;

	CoverManager cover() {
		return (CoverManager) SimpleGame.instance.cover;
	}

	/** MainLet until its music question; true if the logo showed on the way. */
	boolean start() {
		d = Device.start(Me2DroidActivity.class, MainLet.class);
		boolean logo = false;
		for (int i = 0; i < 400 && cover().state != CoverManager.MUSIC; i++) {
			d.pause(50);
			logo |= (d.buffer().getPixel(145, 125) & 0xffffff) == 0x2050a0;
		}
		return logo;
	}

	/** Waits for the cover to reach state (the first sound can take a while to load). */
	void is(int state) {
		for (int i = 0; i < 100 && cover().state != state; i++)
			d.pause(50);
		assertEquals(state, cover().state);
	}

	void key(int k) {
		d.hold(k);
	}

	void keys(int... k) {
		for (int i = 0; i < k.length; i++)
			d.hold(k[i]);
	}

	@Test
	public void logosMusicQuestionTitleMenu() {
		assertTrue(start());
		key(FIRE);
		is(CoverManager.CG);
		assertTrue(Global.enableSound);
		key(SOFT_R);
		is(CoverManager.MENU_NEW);
	}

	@Test
	public void helpAboutSoundExit() {
		start();
		key(SOFT_R);
		key(SOFT_R);
		assertFalse(Global.enableSound);
		keys(DOWN, DOWN, DOWN, FIRE);
		is(CoverManager.SCREEN_HELP);
		keys(FIRE, DOWN, FIRE);
		is(CoverManager.SCREEN_ABOUT);
		keys(SOFT_R, UP, UP, FIRE);
		assertTrue(Global.enableSound);
		keys(DOWN, DOWN, DOWN, FIRE);
		is(CoverManager.SCREEN_EXIT);
		key(SOFT_L);
		d.pause(300);
		assertTrue(d.activity.isFinishing());
	}

	/** The exit screen's left label is the left soft key's: quit. */
	@Test
	public void exitLabels() {
		start();
		final Vector left = new Vector();
		Graphics g = new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888))) {
			public void drawString(String s, int x, int y, int anchor) {
				if ((anchor & LEFT) != 0)
					left.addElement(s);
			}
		};
		cover().state = CoverManager.SCREEN_EXIT;
		cover().paint(g);
		assertEquals("退出游戏", left.elementAt(0));
	}

	@Test
	public void pauseUntilNextKey() {
		start();
		Display.getCurrentDisplayAccess().hideNotify();
		d.pause(200);
		assertEquals(0, d.buffer().getPixel(240, 200) & 0xffffff);
		key(FIRE);
		is(CoverManager.MUSIC);
		key(FIRE);
		is(CoverManager.CG);
	}

	/** A key release that ends the pause resumes the engine too. */
	@Test
	public void releaseEndsPause() {
		start();
		Display.getCurrentDisplayAccess().hideNotify();
		Display.getCurrentDisplayAccess().keyReleased(FIRE);
		key(FIRE);
		is(CoverManager.CG);
	}

	@Test
	public void noticeShowsForItsTime() {
		start();
		key(FIRE);
		Global.notify.addElement(new InfoNotify("R注意", 600, false));
		int y = (320 - Sys.fontHeight - 10) / 2 + 2;
		// the next frames show it (the music that Fire turned on may hold up the first)
		for (int i = 0; i < 40 && (d.buffer().getPixel(240, y) & 0xffffff) != 0x202050; i++)
			d.pause(50);
		assertNotNull(Global.currNotify);
		assertEquals(0x202050, d.buffer().getPixel(240, y) & 0xffffff);
		d.pause(700);
		assertNull(Global.currNotify);
		assertEquals(0, d.buffer().getPixel(240, y) & 0xffffff);
	}

	/** Stopping a game other than MainLet quits that MIDlet. */
	@Test
	public void stopQuitsItsMidlet() {
		MainLet.instance = null;
		d = Device.start(Me2DroidActivity.class, RPGLet.class);
		d.pause(300);
		SimpleGame.instance.stop();
		d.pause(500);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void loadingAnEmptySlotDoesNothing() {
		start();
		new SaveManager(null).loadGame(7);
	}

	/** A save that the store can't write (a file where its folder goes) leaves the slot empty. */
	@Test
	public void failedSaveLeavesSlotEmpty() throws Exception {
		Global.loadBin();
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms").createNewFile());
		Global.rmsExists[0] = false;
		new SaveManager(null).saveGame(0);
		assertFalse(Global.rmsExists[0]);
	}
}
