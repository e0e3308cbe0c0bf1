/*
 * Starts Me2DroidActivity with the Rec MIDlet through Device and checks its window, ad banner,
 * options menu, back-key dialog and configuration handling. ad() takes the second child of the
 * game view's parent as the banner. Menu items return their new label and flip flags held
 * statically in AndroidSystem, and the test reads the resulting pixels from Device's buffer and
 * screen.
 */
package org.brirolix.xeno;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;


import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.achieve.AndroidSystem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(MidpRunner.class)
public class Me2DroidActivityTest {
	Device d;
	View ad;

	@Before
	public void start() {
		d = Device.start(Me2DroidActivity.class, Me2DroidViewTest.Rec.class);
		ad = ad(d.activity);
	}

	static View ad(Me2DroidActivity a) {
		return ((ViewGroup) a.view.getParent()).getChildAt(1);
	}

	@Test
	public void startsFullScreenWithTheAdHidden() {
		assertTrue((d.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(800, d.activity.view.getWidth());
		assertEquals(480, d.activity.view.getHeight());
		// until the ad timer's first message is handled
		assertEquals(View.GONE, ad(Robolectric.buildActivity(Me2DroidActivity.class).create().get()).getVisibility());
	}

	@Test
	public void adIsShownThenHiddenAfter20s() {
		// pause(0) lets the ad timer's first message run, which shows the banner; 20.5 s later it
		// is gone again.
		d.pause(0);
		assertEquals(View.VISIBLE, ad.getVisibility());
		d.pause(20500);
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void menuTogglesAntiAliasZoomAndJoystick() {
		assertEquals("打开全屏抗锯齿", d.menu(Me2DroidActivity.ANTI_ALIS));
		assertEquals("关闭全屏抗锯齿", d.menu(Me2DroidActivity.ANTI_ALIS));
		// Toggled twice, anti-aliasing ends off.
		assertFalse(AndroidSystem.antiAlias);
		// A white buffer shows where the game is drawn: zoomed, 60,20 lies inside the game at
		// 40..760; unzoomed, the game spans 160..640 by 80..400, so 60,20 and 112,304 are black
		// border.
		d.buffer().eraseColor(0xffffffff);
		assertEquals(0xffffffff, d.screen().getPixel(60, 20));
		assertEquals("关闭自动缩放", d.menu(Me2DroidActivity.AUTO_ZOOM));
		assertEquals(0xff000000, d.screen().getPixel(60, 20));
		assertEquals(0xff000000, d.screen().getPixel(112, 304));
		// Turning the joystick on draws it over the black at 112,304.
		assertEquals("使用虚拟手柄", d.menu(Me2DroidActivity.SCREEN_KEYS));
		assertTrue(d.screen().getPixel(112, 304) != 0xff000000);
	}

	@Test
	public void backAsksBeforeQuitting() {
		d.back();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		d.button(BUTTON_NEGATIVE);
		assertFalse(dlg.isShowing() || d.activity.isFinishing());
		d.back();
		// Device turns the app's System.exit into a SecurityException whose message carries "exit"
		// and the status.
		try {
			d.button(BUTTON_POSITIVE);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void configurationChangeRecomputesTheScreen() {
		// Portrait 480x800: the 480x320 game keeps its size and sits at offy 240, (800-320)/2.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		d.controller.configurationChange();
		assertFalse(AndroidSystem.landScape);
		assertEquals(new Rect(0, 0, 480, 320), AndroidSystem.instance.screen);
		assertEquals(240, AndroidSystem.instance.offy);
	}
}
