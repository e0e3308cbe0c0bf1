/*
 * Checks MIDP drawing rules on off-screen images by reading pixels back with getRGB: how colour,
 * clip and translation combine, the extent of drawRect, the eight drawRegion transforms with
 * anchors, the direction of arcs, and errors and font widths.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The MIDP drawing rules the framework's painting rests on, read back with getRGB. */
@RunWith(MidpRunner.class)
public class GraphicsTest {
	/**
	 * A new mutable image starts white; R is opaque red.
	 */
	private static final int W = 0xFFFFFFFF, R = 0xFFFF0000;

	private static int px(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	@Test
	public void colourIgnoresAlphaAndClipReplaces() {
		Image img = Image.createImage(10, 10);
		assertEquals(W, px(img, 9, 9));
		Graphics g = img.getGraphics();
		// Alpha is dropped, so this paints opaque red.
		g.setColor(0x00FF0000);
		g.setClip(0, 0, 2, 2);
		g.translate(4, 4);
		// The second clip replaces the first rather than intersecting it, and is translated to
		// (4,4)-(5,5), so only those four pixels are filled.
		g.setClip(0, 0, 2, 2);
		g.fillRect(-4, -4, 10, 10);
		assertEquals(W, px(img, 0, 0));
		assertEquals(R, px(img, 4, 4));
		assertEquals(R, px(img, 5, 5));
		assertEquals(W, px(img, 6, 6));
		// drawRect covers (w+1) x (h+1)
		g.setClip(-4, -4, 10, 10);
		// In image coordinates this spans x 0 to 3 and y 6 to 8: its bottom-right corner (3,8) is
		// drawn, while (4,8) and the inside point (1,7) stay white.
		g.drawRect(-4, 2, 3, 2);
		assertEquals(R, px(img, 3, 8));
		assertEquals(W, px(img, 4, 8));
		assertEquals(W, px(img, 1, 7));
	}

	@Test
	public void drawRegionTransformsAndAnchors() {
		// a 3x2 region: 1 2 3 / 4 5 6, drawn at (1,1) by its bottom-right corner
		int[] src = new int[6];
		for (int i = 0; i < 6; i++)
			src[i] = 0xFF000000 | (i + 1);
		Image s = Image.createRGBImage(src, 3, 2, true);
		// The expected pixels for transforms 0 to 7, in MIDP's order, read row by row.
		int[][] want = { { 1, 2, 3, 4, 5, 6 }, { 4, 5, 6, 1, 2, 3 }, { 3, 2, 1, 6, 5, 4 }, { 6, 5, 4, 3, 2, 1 },
				{ 1, 4, 2, 5, 3, 6 }, { 4, 1, 5, 2, 6, 3 }, { 3, 6, 2, 5, 1, 4 }, { 6, 3, 5, 2, 4, 1 } };
		for (int t = 0; t < 8; t++) {
			Image img = Image.createImage(5, 5);
			// Transforms 4 to 7 rotate by 90 degrees, so width and height swap.
			int w = t < 4 ? 3 : 2, h = t < 4 ? 2 : 3;
			// Anchoring the bottom-right corner at (1+w, 1+h) puts the top-left corner at (1,1).
			img.getGraphics().drawRegion(s, 0, 0, 3, 2, t, 1 + w, 1 + h, Graphics.BOTTOM | Graphics.RIGHT);
			int[] got = new int[6];
			img.getRGB(got, 0, w, 1, 1, w, h);
			for (int i = 0; i < 6; i++)
				got[i] &= 0xFFFFFF;
			assertArrayEquals("transform " + t, want[t], got);
			assertEquals(W, px(img, 0, 0));
		}
		try {
			// 20 is not a transform, so IllegalArgumentException is expected.
			Image.createImage(5, 5).getGraphics().drawRegion(s, 0, 0, 3, 2, 20, 0, 0, 0);
			fail();
		} catch (IllegalArgumentException e) {
		}
		Image img = Image.createImage(5, 5);
		// Centred at (2,2), the 3x2 image starts at (2-1, 2-1), so its first pixel lands at (1,1).
		img.getGraphics().drawImage(s, 2, 2, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xFF000001, px(img, 1, 1));
	}

	@Test
	public void arcsRunCounterClockwise() {
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		g.setColor(0xFF0000);
		// 0 to 90 degrees counter-clockwise from three o'clock fills only the upper-right quarter.
		g.fillArc(0, 0, 20, 20, 0, 90);
		assertEquals(R, px(img, 15, 5));
		assertEquals(W, px(img, 15, 15));
		assertEquals(W, px(img, 5, 5));
	}

	@Test
	public void missingImageThrowsAndCjkIsMeasured() {
		try {
			Image.createImage("/no/such.png");
			fail();
		} catch (IOException e) {
		}
		Font f = Font.getFont(0, 0, Font.SIZE_SMALL);
		// A CJK character is expected to measure wider than a narrow Latin letter.
		assertTrue(f.charWidth('啊') > f.charWidth('i'));
	}
}
