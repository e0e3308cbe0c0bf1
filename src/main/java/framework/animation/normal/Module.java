/*
 * Describes one drawable piece of a frame: an image region, a primitive shape or a string, with
 * its kind and parameters read from a stream by read. paint and paintAlf switch on that kind and
 * draw at the position Frame passes in; image regions take a rotation, which also indexes
 * per-rotation cache images when Sys.BFF_REGION is on. The owning ActionGroup, kept in ag,
 * supplies the source images, the translucent images, the fallback buffered image and the alpha
 * level. read must run before painting, because type, sizes and ag all come from it.
 */
package framework.animation.normal;

import framework.Sys;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.Painter;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module {
	
	/**
	 * Kind codes stored in type. read and both paint methods switch on them, and an unknown code
	 * reads no fields and draws nothing.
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
	/**
	 * Image modules never read a color, so they keep this default.
	 */
	protected int color=0xFFFFFFFF;
	/**
	 * For images, x and y locate the source region in the image, and width and height give its
	 * size; shape kinds reuse width and height as parameters.
	 */
	public short x;
	public short y;
	public short width;
	public short height;
	protected int type;
	protected int anchor;
	/**
	 * Third parameter pair: the third vertex for triangles, start and arc angles for arcs, and
	 * corner arc size for round rectangles.
	 */
	protected int attr3x;
	protected int attr3y;
	/**
	 * Matched against the layer lists in Frame's filtered painting; it is read only when
	 * Sys.ENABLE_AVATAR is set and otherwise stays 0.
	 */
	protected byte level;
	
	protected Image img;
	/**
	 * One cache slot per rotation value, so rotate must be between 0 and 7.
	 */
	protected Image[] regionImg=new Image[8];
	
	protected Image alfImg;
	protected Image[] alfRegionImg=new Image[8];
	
	/**
	 * Index into ag.imgSource and ag.alfImgSource, read as a signed byte.
	 */
	protected byte index;
	protected ActionGroup ag;
	
	public void paint(Graphics g, int locx, int locy, byte rotate){
		g.setColor(this.color);
		switch(this.type){
		case TYPE_IMG:
			if(Sys.BFF_REGION){
				// Each rotation's image is built on first use and reused by later calls.
				if(this.regionImg[rotate]==null){
					// For rotation values 4 and above, the cache image's width and height are
					// swapped to fit the rotated region.
					if(rotate<4){
						this.regionImg[rotate] = Image.createImage(this.width,this.height);
					}else{
						this.regionImg[rotate] = Image.createImage(this.height,this.width);
					}
					int w = this.regionImg[rotate].getWidth(), h = this.regionImg[rotate].getHeight();
					Graphics gra = this.regionImg[rotate].getGraphics();
					// Key fill: on a mutable image, getRGB returns these pixels as opaque
					// 0xFFFF00FF, which the J2ME pass then clears to transparent.
					gra.setColor(0xFF00FF);
					gra.fillRect(0,0,w,h);
					// When img is null, the group's buffered module image is used instead.
					Painter.drawRegion(gra, this.id, 
							this.img!=null?this.img:ag.getBuffedModuleImg(this), 
									0, 0, this.x, this.y, this.width, this.height, rotate);
					if(Sys.DEFINE_J2ME){
						int[] rgb = new int[w*h];
						this.regionImg[rotate].getRGB(rgb, 0, 
								w, 0, 0, w, h);
						for(int i=0;i<rgb.length;i++){
							if(rgb[i]==0xFFFF00FF){
								rgb[i]&=0x00000000;
							}
						}
						this.regionImg[rotate] = Image.createRGBImage(rgb, w, h, true);
					}
				}
				g.drawImage(this.regionImg[rotate], locx, locy, Graphics.TOP | Graphics.LEFT);
			}else{
				// The uncached path draws straight from img at the target position on every call.
				Painter.drawRegion(g, this.id, this.img, 
						locx, locy, this.x, this.y, this.width, this.height, rotate);
			}
			break;
		case TYPE_LINE:
			// width and height serve as the line's second endpoint and are used as given.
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
			// The triangle's edges join locx,locy, the point width,height and the point
			// attr3x,attr3y; only the first vertex is offset by the position.
			g.drawLine(this.attr3x, this.attr3y, this.width, this.height);
			g.drawLine(this.attr3x, this.attr3y, locx, locy);
			break;
		case TYPE_TRI_FILL:
			g.fillTriangle(locx, locy, this.width, this.height, this.attr3x, this.attr3y);
			break;
		case TYPE_ARC:
			// attr3x and attr3y are the start angle and arc angle in degrees, as Graphics.drawArc
			// expects.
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
			// anchor is read from the stream and passed to Painter along with the text.
			Painter.drawString(g, this.str, locx, locy, this.anchor);
			break;
		}
	}

	/**
	 * Same as paint but translucent. The uncached path draws the alpha images; a cached region is
	 * drawn from img and goes through ImageEffect.alfImage with ag.alfLv only once, so later
	 * changes to alfLv do not reach cached rotations.
	 */
	protected void paintAlf(Graphics g, int locx, int locy, byte rotate){
		g.setColor(this.color);
		switch(this.type){
		case TYPE_IMG:
			if(Sys.BFF_REGION){
				if(this.alfRegionImg[rotate]==null){
					if(rotate<4){
						this.alfRegionImg[rotate] = Image.createImage(this.width,this.height);
					}else{
						this.alfRegionImg[rotate] = Image.createImage(this.height,this.width);
					}
					int w = this.alfRegionImg[rotate].getWidth(), h = this.alfRegionImg[rotate].getHeight();
					Graphics gra = this.alfRegionImg[rotate].getGraphics();
					gra.setColor(0xFF00FF);
					gra.fillRect(0,0,w,h);
					Painter.drawRegion(gra, this.id, 
							this.img!=null?this.img:ag.getBuffedModuleImg(this), 
									0, 0, this.x, this.y, this.width, this.height, rotate);
					if(Sys.DEFINE_J2ME){
						int[] rgb = new int[w*h];
						this.alfRegionImg[rotate].getRGB(rgb, 0, 
								w, 0, 0, w, h);
						for(int i=0;i<rgb.length;i++){
							if(rgb[i]==0xFFFF00FF){
								rgb[i]&=0x00000000;
							}
						}
						this.alfRegionImg[rotate] = Image.createRGBImage(rgb, w, h, true);
					}
					// The alpha effect runs after the key pass, so cleared pixels are already
					// transparent before alfLv is applied.
					this.alfRegionImg[rotate] = ImageEffect.alfImage(this.alfRegionImg[rotate], ag.alfLv);
				}
				g.drawImage(this.alfRegionImg[rotate], locx, locy, Graphics.TOP | Graphics.LEFT);
			}else{
				// The translucent source image is fetched from the group once and then kept.
				if(this.alfImg==null){
					this.alfImg = ag.alfImgSource[index];
				}
				Painter.drawRegion(g, this.id, this.alfImg, 
						locx, locy, this.x, this.y, this.width, this.height, rotate);
			}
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
			Painter.drawString(g, this.str, locx, locy, this.anchor);
			break;
		}
	}
	
	/**
	 * Stream layout: a byte type, then a byte level only when Sys.ENABLE_AVATAR is set, then
	 * fields that depend on the type. The data must be written with the same flag, or every later
	 * field is misread. ag is set before the try block, so it is kept even when reading fails.
	 */
	protected void read(int id, DataInputStream din, ActionGroup data){
		this.ag = data;
		try{
			this.id=id;
			this.type = din.readByte();
			if(Sys.ENABLE_AVATAR){
				this.level = din.readByte();
			}
			switch(this.type){
			case TYPE_IMG:
				this.x = din.readShort();
				this.y = din.readShort();
				this.width = din.readShort();
				this.height = din.readShort();
				this.index = din.readByte();
				// ag.imgSource must already be loaded, because the image is looked up here while
				// reading.
				this.img = data.imgSource[this.index];
				break;
			case TYPE_LINE:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				break;
			case TYPE_RECT:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				break;
			case TYPE_RECT_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				break;
			case TYPE_TRI:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_TRI_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_ARC:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_ARC_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_R_RECT:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_R_RECT_FILL:
				this.color = din.readInt();
				this.width = din.readShort();
				this.height = din.readShort();
				this.attr3x = din.readShort();
				this.attr3y = din.readShort();
				break;
			case TYPE_STR:
				this.color = din.readInt();
				// The text is stored with readUTF's length-prefixed encoding.
				this.str = din.readUTF();
				this.anchor = din.readInt();
				break;
			}
		}catch(Exception e){
			CatLog.printError(e);
		}
	}
}
