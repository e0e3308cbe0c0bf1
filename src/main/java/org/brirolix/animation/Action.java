/*
 * Reads one animation action from a stream: a skipped byte, a short frame count, then for each
 * frame a short index into the group's frames and a short time.
 */
package org.brirolix.animation;

import java.io.DataInputStream;

public class Action {
	public int id;
	public Frame[] frames;
	public short[] lastTime;

	public void read(int actionId, DataInputStream din, ActionGroup data) {
		try{
			this.id = actionId;
			din.readByte();
			int size = din.readShort();
			this.frames = new Frame[size];
			this.lastTime = new short[size];
			for(int i=0;i<size;i++){
				// The frame is taken from data.frames, so that array must be loaded first; a bad
				// index throws, is caught below, and leaves this action part-filled.
				this.frames[i] = data.frames[din.readShort()];
				this.lastTime[i] = din.readShort();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
