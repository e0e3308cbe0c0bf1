/*
 * Decodes one animation as a list of timed, offset steps, each pointing into the frame table that
 * its owning group has already loaded.
 */
package framework.avatar;

import java.io.DataInputStream;
import java.io.IOException;

public class Action {
	public ActionGroup avs;
	public int id;
	public PlayFrame[] frames;

	public Action(ActionGroup avs) {
		this.avs = avs;
	}

	/**
	 * Each step is a short frame index, a byte tick count and two short offsets, and the index
	 * needs avs.frames to be filled first.
	 */
	public void read(DataInputStream din, ActionGroup avs) throws IOException {
		int size = din.readShort();
		frames = new PlayFrame[size];
		for (int i = 0; i < size; i++) {
			int fid = din.readShort();
			int time = din.readByte();
			System.out.println("fid=" + fid);
			PlayFrame pf = new PlayFrame();
			pf.frame = avs.frames[fid];
			pf.duration = (byte) time;
			pf.offsetx = din.readShort();
			pf.offsety = din.readShort();
			frames[i] = pf;
		}
	}
}
