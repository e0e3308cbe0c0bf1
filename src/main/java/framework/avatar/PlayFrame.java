/*
 * One step of an action: a shared Frame shown for a number of ticks at an offset.
 */
package framework.avatar;

import framework.util.Rectangle;

import javax.microedition.lcdui.Graphics;

public class PlayFrame {
	public byte duration;
	public Frame frame;
	public short offsetx, offsety;

	/**
	 * Defaults to one tick; Action.read overwrites this from the stream.
	 */
	public PlayFrame() {
		duration = 1;
	}

	/**
	 * The Frame is shared between the copies, and only the timing and offsets are duplicated.
	 */
	public PlayFrame clone() {
		PlayFrame pf = new PlayFrame();
		pf.frame = this.frame;
		pf.duration = this.duration;
		pf.offsetx = this.offsetx;
		pf.offsety = this.offsety;
		return pf;
	}

	public void paintFrame(Graphics g, int[] schemes, int cx, int cy) {
		frame.paint(g, schemes, cx, cy);
	}

	public void paintFrameAlf(Graphics g, int cx, int cy) {
	}

	public void paintFrameFlipX(Graphics g, int cx, int cy) {
	}

	public void paintFrameFlipXAlf(Graphics g, int cx, int cy) {
	}

	public Rectangle getRectangle(int [] schems) {
		return frame.getRectangle(schems);
	}
}
