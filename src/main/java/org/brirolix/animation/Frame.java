package org.brirolix.animation;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

import android.content.Context;

/**
 * A frame is a list of module placements (module, offset, rotate code) plus collision boxes. All
 * offsets are relative to an anchor point passed in as cx, cy.
 */
public class Frame {

	public int id;
	public CollisionArea[] collides;
	public short[] locx;
	public short[] locy;
	public byte[] rotate;
	public Module[] modules;

	public Frame(){}

	/**
	 * The stream layout is: a short module count, then per module a short index into
	 * datas.modules, short x, short y and a byte rotate code. Next comes a byte area count, then
	 * per area five shorts: type, x, y, width, height.
	 */
	protected void read(int id, DataInputStream din, ActionGroup datas){
		try{
			this.id = id;
			int sum = din.readShort();
			this.locx = new short[sum];
			this.locy = new short[sum];
			this.rotate = new byte[sum];
			this.modules = new Module[sum];
			for(int i=0;i<sum;i++){
				this.modules[i] = datas.modules[din.readShort()];
				this.locx[i] = din.readShort();
				this.locy[i] = din.readShort();
				this.rotate[i] = din.readByte();
			}
			int colliSum = din.readByte();
			this.collides = new CollisionArea[colliSum];
			for(int i=0;i<colliSum;i++){
				CollisionArea colli = new CollisionArea();
				colli.type = din.readShort();
				colli.x = din.readShort();
				colli.y = din.readShort();
				colli.width = din.readShort();
				colli.height = din.readShort();
				this.collides[i] = colli;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void paintFrame(Graphics g, int cx, int cy){
		for(int i=0;i<this.modules.length;i++){
			this.modules[i].paint(g, this.locx[i]+cx, this.locy[i]+cy, this.rotate[i]);
		}
	}

	/**
	 * The same placements as paintFrame, drawn into GL on a surface as high as the screen.
	 */
	public void drawGl(Context c, GL10 gl, int cx, int cy){
		int h = c.getResources().getDisplayMetrics().heightPixels;
		for(int i=0;i<this.modules.length;i++){
			this.modules[i].drawGl(gl, this.locx[i]+cx, this.locy[i]+cy, h);
		}
	}

	/**
	 * This is the frame's own array, so edits by a caller change the frame.
	 */
	public CollisionArea[] getCollisionAreas(){
		return collides;
	}

	/**
	 * Each area is cloned before shifting, so the input areas keep their coordinates.
	 */
	public static CollisionArea[] reformCollisionAreas(CollisionArea[] area, int offx, int offy){
		CollisionArea[] newArea = new CollisionArea[area.length];
		for(int i=0;i<area.length;i++){
			newArea[i] = area[i].clone();
			newArea[i].x += offx;
			newArea[i].y += offy;
		}
		return newArea;
	}
}
