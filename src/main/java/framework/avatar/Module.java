/*
 * A rectangular region of a loaded image with a reference point; painting puts that reference
 * point at the given location.
 */
package framework.avatar;

import framework.util.Painter;
import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module {
	private ActionGroup avs;
	public Image img;
	public String imgPath;
	public short x, y, width, height, referenceX, referenceY;

	public Module(ActionGroup avs) {
		this.avs = avs;
	}

	/**
	 * The image number is a signed byte into the group's image table, so images must be loaded
	 * before schemes.
	 */
	public void read(DataInputStream din) throws IOException {
		int imgNo = din.readByte();
		x = din.readShort();
		y = din.readShort();
		width = din.readShort();
		height = din.readShort();
		referenceX = din.readShort();
		referenceY = din.readShort();
		img = avs.imageSoure[imgNo];
	}

	/**
	 * Subtracts the reference point from loc. For example, loc (50,40) with reference (8,16) puts
	 * the region's top-left at (42,24), and the rotation code is passed through unchanged.
	 */
	public void paintWithRef(Graphics g, Point loc, byte rotation) {
		Point pt = loc.getLocation();
		pt.translate(-referenceX, -referenceY);
		Painter.drawRegion(g, img, pt.x, pt.y, Graphics.TOP
				| Graphics.LEFT, x, y, width, height, rotation);
	}

	public void setReferenceFrom(Module module) {
		this.referenceX = module.referenceX;
		this.referenceY = module.referenceY;
	}
}
