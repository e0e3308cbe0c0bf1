package org.brirolix.xeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.picturematch.PMActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a device would and plays steps on it; not a test. After the start and after
 * each step, what the screen shows goes to target/screens/NN.png (00 is the start).
 * mvn -q test -Dtest=Start -Dsteps="tap 400 240; wait 500; drag 10 10 200 200; key -5; back; menu 1" [-Dactivity=PMActivity]
 * Steps: tap x y, drag x1 y1 x2 y2, key code (MIDP), back, button which (of the dialog shown: -1 OK,
 * -2 Cancel), menu item-id (0 anti-alias, 1 zoom, 2 joystick), wait ms.
 * A dialog left showing after a step prints its message; the app's exit prints its status and ends
 * the run.
 */
@RunWith(MidpRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// a device's decoder: every sound plays, for a second
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Device d = Device.start(System.getProperty("activity", "").endsWith("PMActivity") ? PMActivity.class : Me2DroidActivity.class);
		File dir = new File(System.getProperty("buildDir", "target"), "screens");
		dir.mkdirs();
		int n = 0;
		d.pause(0);
		shot(d, dir, n++);
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split("\\s+");
			int[] v = new int[w.length];
			for (int i = 1; i < w.length; i++)
				v[i] = Integer.parseInt(w[i]);
			try {
				switch (w[0]) {
				case "": continue;
				case "tap": d.tap(v[1], v[2]); break;
				case "drag": d.drag(v[1], v[2], v[3], v[4]); break;
				case "key": d.key(v[1]); break;
				case "back": d.back(); break;
				case "button": d.button(v[1]); break;
				case "menu": System.out.println("menu " + v[1] + ": " + d.menu(v[1])); break;
				case "wait": d.pause(v[1]); break;
				default: throw new IllegalArgumentException(step);
				}
			} catch (SecurityException e) {
				// the app's System.exit, which Device stops
			}
			if (Device.exitStatus != null) {
				System.out.println("the app exited with status " + Device.exitStatus);
				return;
			}
			shot(d, dir, n++);
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			if (dlg != null && dlg.isShowing())
				System.out.println("dialog: " + shadowOf(dlg).getMessage());
		}
	}

	private static void shot(Device d, File dir, int n) throws Exception {
		File f = new File(dir, String.format("%02d.png", n));
		try (FileOutputStream out = new FileOutputStream(f)) {
			d.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + f);
	}
}
