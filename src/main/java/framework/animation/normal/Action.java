/*
 * Holds one animation action as an ordered list of shared Frame references with a duration for
 * each, read from the group's binary data, and picks the frame for an elapsed tick count.
 */
package framework.animation.normal;

import framework.Sys;
import framework.util.CatLog;

import java.io.DataInputStream;

public class Action {
	public int id;
	public Frame[] frames;
	public short[] lastTime;
	public Action[] linkedAction;
	
	public void read(int actionId, DataInputStream din, ActionGroup data) {
		try{
			this.id = actionId;
			din.readByte();
			int size = din.readShort();
			this.frames = new Frame[size];
			this.lastTime = new short[size];
			for(int i=0;i<size;i++){
				this.frames[i] = data.frames[din.readShort()];
				this.lastTime[i] = din.readShort();
			}
		}catch(Exception ex){
			CatLog.printError(ex);
		}
	}
	
	/**
	 * Sums the durations, wraps elapsed time by that total, then returns the first frame whose
	 * running total exceeds it: durations 100, 100, 200 and 9 ticks at 50 give 450, which wraps to
	 * 50, so frame 0 is returned.
	 */
	public Frame getFrame(int dur){
		int sum = 0;
		int now = dur*Sys.FRAME_PER_MM;
		for(int i=0;i<frames.length;i++)
			sum+=lastTime[i];
		if(now>=sum)
			now = now%sum;
		int k = 0;
		for(int j=0;j<frames.length;j++){
			k+=lastTime[j];
			if(k>now)
				return frames[j];
		}
		return null;
	}
}
