/*
 * Builds a palette image in memory, packs its two parts into a temporary APK as assets, adds that
 * APK to the activity's asset paths, and checks that Tool.getImage draws the one pixel with the
 * palette asked for. Device.start must run first so Me2DroidActivity.getInstance() has an activity
 * whose assets can be extended.
 */
package org.brirolix.animation;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ImageGroupTest {

	/** A 1x1 palette image, /pal/dot.p and /pal/dot.i, whose palette 0 is red and palette 1 blue. */
	@Test
	public void paletteImageUsesThePaletteAskedFor() throws Exception {
		Device.start(Me2DroidActivity.class);
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(new byte[] { 0, 0 }); // filter none, colour 0
		}
		ByteArrayOutputStream i = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(i);
		// The .i part: width 1, height 1, a false flag, then the deflated rows written straight
		// after.
		d.writeInt(1);
		d.writeInt(1);
		d.writeBoolean(false);
		d.write(idat.toByteArray());
		File apk = File.createTempFile("pal", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
			z.putNextEntry(new ZipEntry("assets/pal/dot.p"));
			z.write(new byte[] { 2, 1, 8, -1, 0, 0, 0, 0, -1 });
			z.putNextEntry(new ZipEntry("assets/pal/dot.i"));
			z.write(i.toByteArray());
		}
		Me2DroidActivity.getInstance().getAssets().addAssetPath(apk.getPath());

		// Palette 0 is the one used when getImage is given no index.
		assertEquals(0xFFFF0000, Tool.getImage("/pal/dot").bitmap.getPixel(0, 0));
		assertEquals(0xFF0000FF, Tool.getImage("/pal/dot", (byte) 1).bitmap.getPixel(0, 0));
	}
}
