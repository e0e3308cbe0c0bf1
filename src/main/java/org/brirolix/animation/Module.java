package org.brirolix.animation;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import android.opengl.GLUtils;

/**
 * A single drawable piece: an image region, a primitive shape or a string. One instance is shared
 * by every frame that references it.
 */
public class Module {

	/**
	 * These codes match the type byte in read(). An unknown code reads no further fields and
	 * paints nothing.
	 */
	protected static final int TYPE_IMG = 0;
	protected static final int TYPE_LINE = 1;
	protected static final int TYPE_RECT = 2;
	protected static final int TYPE_RECT_FILL = 3;
	protected static final int TYPE_TRI = 4;
	protected static final int TYPE_TRI_FILL = 5;
	protected static final int TYPE_ARC = 6;
	protected static final int TYPE_ARC_FILL = 7;
	protected static final int TYPE_R_RECT = 8;
	protected static final int TYPE_R_RECT_FILL = 9;
	protected static final int TYPE_STR = 10;

	protected String str;
	protected int id;
	protected int color = 0xFFFFFFFF;
	public short x;
	public short y;
	public short width;
	public short height;
	protected int type;
	protected int anchor;
	protected int attr3x;
	protected int attr3y;
	protected Image img;
	protected byte index;
	/**
	 * GL texture of img, made on the first drawGl; 0 until then.
	 */
	private int texture;

	/**
	 * rotate is the MIDP Sprite transform code 0..7, drawn with TOP|LEFT at locx, locy. For shape
	 * types, width and height are passed to Graphics as given, not offset by locx/locy: for lines
	 * and triangles they are the second point, and attr3x/attr3y the third point or the extra
	 * arc/corner values.
	 */
	public void paint(Graphics g, int locx, int locy, byte rotate){
		g.setColor(this.color);
		switch(this.type){
		case TYPE_IMG:
			g.drawRegion(this.img, this.x, this.y, this.width, this.height, rotate, locx, locy, Graphics.TOP | Graphics.LEFT);
			break;
		case TYPE_LINE:
			g.drawLine(locx, locy, this.width, this.height);
			break;
		case TYPE_RECT:
			g.drawRect(locx, locy, this.width, this.height);
			break;
		case TYPE_RECT_FILL:
			g.fillRect(locx, locy, this.width, this.height);
			break;
		case TYPE_TRI:
			g.drawLine(locx, locy, this.width, this.height);
			g.drawLine(this.attr3x, this.attr3y, this.width, this.height);
			g.drawLine(this.attr3x, this.attr3y, locx, locy);
			break;
		case TYPE_TRI_FILL:
			g.fillTriangle(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_ARC:
			g.drawArc(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_ARC_FILL:
			g.fillArc(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_R_RECT:
			g.drawRoundRect(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_R_RECT_FILL:
			g.fillRoundRect(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_STR:
			g.drawString(this.str, locx, locy, this.anchor);
			break;
		}
	}

	/**
	 * Draws an image module's region with the OES draw_texture extension, whose origin is the
	 * bottom left of a surface screenHeight high. GL draws no shapes and no transforms here.
	 */
	protected void drawGl(GL10 gl, int locx, int locy, int screenHeight){
		if(this.type != TYPE_IMG || this.img == null) return;
		if(this.texture == 0){
			int[] t = new int[1];
			gl.glGenTextures(1, t, 0);
			this.texture = t[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.img.bitmap, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
				new int[]{this.x, this.y + this.height, this.width, -this.height}, 0);
		((GL11Ext) gl).glDrawTexiOES(locx, screenHeight - locy - this.height, 0, this.width, this.height);
	}

	/**
	 * Fields are read in the file's exact order: a byte type, then the type's fields.
	 */
	protected void read(int id, DataInputStream din, ActionGroup data){
		try{
			this.id = id;
			this.type = din.readByte();
			switch(this.type){
			case TYPE_IMG:
				this.x = din.readShort();
				this.y = din.readShort();
				this.width = din.readShort();
				this.height = din.readShort();
				this.index = din.readByte();
				this.img = data.imgSource[this.index];
				break;
			case TYPE_LINE:
			case TYPE_RECT:
			case TYPE_RECT_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				break;
			case TYPE_TRI:
			case TYPE_TRI_FILL:
			case TYPE_ARC:
			case TYPE_ARC_FILL:
			case TYPE_R_RECT:
			case TYPE_R_RECT_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_STR:
				this.color = din.readInt();
				this.str = din.readUTF();
				this.anchor = din.readInt();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
