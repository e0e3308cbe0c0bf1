/*
 * Holds one animation frame: a list of modules, each with an offset and a rotation, plus collision
 * rectangles, all read from a stream by read against an ActionGroup's shared module table.
 * Painting either draws a prebuilt buffer image, which createFrameBuff makes from the same module
 * list, or draws each module in turn. The layer variants draw only modules whose level is listed,
 * and the flip variants mirror positions around cx. getRectangle gives the frame's bounds from
 * module sizes and rotations, and the collision getters return stored areas either directly or as
 * shifted clones. read must run before any paint or query, because every array is null until then.
 */
package framework.animation.normal;

import framework.Global;
import framework.Sys;
import framework.util.CatLog;
import framework.util.Rectangle;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Frame {
	
	public int id;
	/**
	 * Offset of the buffer image's top-left corner from the frame origin, copied from
	 * getRectangle's x and y, so drawing the buffer at buffOffx+cx lands it where the modules
	 * themselves would be drawn.
	 */
	public int buffOffx;
	public int buffOffy;
	/**
	 * Collision rectangles in frame-relative coordinates; each type must be a valid index into
	 * CollisionArea.colors, because the debug drawing looks up its color there.
	 */
	public CollisionArea[] collides;
	public Image buff;
	public Image alfBuff;
	/**
	 * locx, locy and rotate are parallel to modules: entry i gives the offset and rotation for
	 * modules[i], and read gives all four the same length.
	 */
	public short[] locx;
	public short[] locy;
	public byte[] rotate;
	public Module[] modules;
	
	/**
	 * Eight-entry table indexed by a rotation value, giving the rotation used when the frame is
	 * drawn mirrored on x, so rotate values must lie between 0 and 7.
	 */
	private static final byte[] xChange = new byte[]{
		2, 3, 0, 1, 5, 4, 7, 6};
	
	public Frame(){}
	
	/**
	 * Stream layout: a short module count, then for each module a short index into datas.modules,
	 * short x, short y and byte rotate; then a byte count of collision areas, each as five shorts
	 * (type, x, y, width, height).
	 */
	protected void read(int id, DataInputStream din, ActionGroup datas){
		try{
			this.id=id;
			int sum = din.readShort();
			this.locx = new short[sum];
			this.locy = new short[sum];
			this.rotate = new byte[sum];
			this.modules = new Module[sum];
			
			for(int i=0;i<sum;i++){
				int mid = din.readShort();
				// The module is taken from the group's shared table by index, so mid must be a
				// valid index into datas.modules.
				Module m = datas.modules[mid];
				this.locx[i] = din.readShort();
				this.locy[i] = din.readShort();
				this.rotate[i] = din.readByte();
				this.modules[i] = m;
			}
			// The count is read as a signed byte, so the format holds at most 127 areas.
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
			// Buffering runs only after every module and offset is set, because createFrameBuff
			// measures and paints them.
			if(Sys.BUFF_ALL_FRAME){
				createFrameBuff();
			}
		}catch(Exception e){
			CatLog.printError(e);
		}
	}
	
	/**
	 * Renders the whole frame once into an image the size of getRectangle, so paint calls can draw
	 * a single image instead of every module.
	 */
	protected void createFrameBuff(){
		Rectangle rect = getRectangle();
		this.buff = Image.createImage(rect.width, rect.height);
		if(Sys.DEFINE_J2ME){
			int[] rgb = new int[rect.width*rect.height];
			// Key color: the buffer is filled with it first and the modules are drawn over it; on
			// J2ME every pixel that still holds it is then cleared to fully transparent in the
			// ARGB copy.
			int color = 0xFFFF00FF;
			Graphics g = buff.getGraphics();
			g.setColor(color);
			g.fillRect(0, 0, rect.width, rect.height);
			// Drawing at -rect.x, -rect.y moves the frame's top-left bound to the buffer's origin;
			// for example, with rect.x = -12, a module at locx -12 lands at buffer x 0.
			paintFrameFromModule(buff.getGraphics(), -rect.x, -rect.y);
			buff.getRGB(rgb, 0, rect.width, 0, 0, rect.width, rect.height);
			for(int i=0;i<rgb.length;i++){
				if(rgb[i]==color){
					rgb[i]&=0x00000000;
				}
			}
			// createRGBImage with processAlpha true keeps the cleared pixels transparent in the
			// final buffer.
			buff = Image.createRGBImage(rgb, rect.width, rect.height, true);
		}else{
			paintFrameFromModule(buff.getGraphics(), -rect.x, -rect.y);
		}
		// Stored so that the paint methods can add the frame origin and place the buffer back at
		// the bounds' position.
		this.buffOffx = rect.x;
		this.buffOffy = rect.y;
	}
	
	/**
	 * Centers the frame on the screen. A prebuilt buffer takes priority over painting the modules
	 * one by one.
	 */
	public void paintFrame(Graphics g){
		int cx=Global.halfScrW, cy=Global.halfScrH;
		if(this.buff != null){
			g.drawImage(this.buff, buffOffx+cx, buffOffy+cy, Graphics.TOP | Graphics.LEFT);
		}else{
			paintFrameFromModule(g, cx, cy);
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(c.x+cx, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(rect.x+cx, rect.y+cy, rect.width, rect.height);
		}
	}
	
	/**
	 * Draws with the frame origin at cx, cy. In debug mode it also outlines each collision area in
	 * its type's color and the frame bounds in white.
	 */
	public void paintFrame(Graphics g, int cx, int cy){
		if(this.buff != null){
			g.drawImage(this.buff, buffOffx+cx, buffOffy+cy, Graphics.TOP | Graphics.LEFT);
		}else{
			paintFrameFromModule(g, cx, cy);
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(c.x+cx, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(rect.x+cx, rect.y+cy, rect.width, rect.height);
		}
	}
	
	/**
	 * A buffered frame draws the same opaque buffer as paintFrame, so the translucent module
	 * drawing applies only when no buffer exists.
	 */
	public void paintFrameAlf(Graphics g, int cx, int cy){
		if(this.buff != null){
			g.drawImage(this.buff, buffOffx+cx, buffOffy+cy, Graphics.TOP | Graphics.LEFT);
		}else{
			paintFrameFromModuleAlf(g, cx, cy);
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(c.x+cx, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(rect.x+cx, rect.y+cy, rect.width, rect.height);
		}
	}
	
	/**
	 * Modules are drawn in array order, so later modules cover earlier ones.
	 */
	private void paintFrameFromModule(Graphics g, int cx, int cy){
		for(int i=0;i<this.modules.length;i++){
			this.modules[i].paint(g, this.locx[i]+cx, this.locy[i]+cy, this.rotate[i]);
		}
	}
	
	/**
	 * A module is drawn at most once if its level equals any entry in layer: the break stops after
	 * the first match, so duplicate entries don't draw it twice, and an empty layer draws nothing.
	 */
	private void paintFrameFromModule(Graphics g, int cx, int cy, int[] layer){
		for(int i=0;i<this.modules.length;i++){
			for(int j=0;j<layer.length;j++){
				if(this.modules[i].level == layer[j]){
					this.modules[i].paint(g, this.locx[i]+cx, this.locy[i]+cy, this.rotate[i]);
					break;
				}				
			}
		}
	}
	
	private void paintFrameFromModuleAlf(Graphics g, int cx, int cy){
		for(int i=0;i<this.modules.length;i++){
			this.modules[i].paintAlf(g, this.locx[i]+cx, this.locy[i]+cy, this.rotate[i]);
		}
	}
	
	private void paintFrameFromModuleAlf(Graphics g, int cx, int cy, int[] layer){
		for(int i=0;i<this.modules.length;i++){
			for(int j=0;j<layer.length;j++){
				if(this.modules[i].level == layer[j]){
					this.modules[i].paintAlf(g, this.locx[i]+cx, this.locy[i]+cy, this.rotate[i]);
					break;
				}				
			}
		}
	}
	
	/**
	 * When a buffer exists, the whole frame is drawn and layer has no effect.
	 */
	public void paintFrame(Graphics g, int cx, int cy, int[] layer){
		if(this.buff!=null){
			g.drawImage(this.buff, buffOffx+cx, buffOffy+cy, Graphics.TOP | Graphics.LEFT);
		}else{
			paintFrameFromModule(g, cx, cy, layer);
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(c.x+cx, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(rect.x+cx, rect.y+cy, rect.width, rect.height);
		}
	}
	
	public void paintFrameAlf(Graphics g, int cx, int cy, int[] layer){
		if(this.buff!=null){
			g.drawImage(this.buff, buffOffx+cx, buffOffy+cy, Graphics.TOP | Graphics.LEFT);
		}else{
			paintFrameFromModuleAlf(g, cx, cy, layer);
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(c.x+cx, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(rect.x+cx, rect.y+cy, rect.width, rect.height);
		}
	}
	
	/*
	 * paintFrameFlipX(Graphics g, int cx, int cy)
	 * cx 是底点位置，cx-locx-module.width
	 * */
	public void paintFrameFlipX(Graphics g, int cx, int cy){
		// The buffer is not used. Each module's left edge is mirrored around cx: with cx=100,
		// locx=10 and width 20 it is drawn at x=70, so it spans 70 to 90, the mirror of 110 to
		// 130.
		for(int i=0;i<this.modules.length;i++){
			Module m = this.modules[i];
			// The rotation is remapped through xChange, and a remapped value of 4 to 7 uses height
			// as the drawn width, matching the width and height swap in getRectangle.
			switch(xChange[this.rotate[i]]){
			case 0:
			case 1:
			case 2:
			case 3:
				this.modules[i].paint(g, cx-this.locx[i]-m.width, this.locy[i]+cy, xChange[this.rotate[i]]);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				this.modules[i].paint(g, cx-this.locx[i]-m.height, this.locy[i]+cy, xChange[this.rotate[i]]);
				break;
			}
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				// Collision outlines are mirrored the same way: the left edge becomes cx - c.x -
				// c.width.
				g.drawRect(cx-c.x-c.width, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(cx-rect.x-rect.width, rect.y+cy, rect.width, rect.height);
		}
	}
	/*
	 * paintFrameFlipX(Graphics g, int cx, int cy, int[] layer)
	 * cx 是底点位置，cx-locx-module.width
	 * */
	public void paintFrameFlipX(Graphics g, int cx, int cy, int[] layer){
		// Same as the three-argument version, but only for modules whose level appears in layer;
		// the outer break ends the layer scan after the first match.
		for(int i=0;i<this.modules.length;i++){
			Module m = this.modules[i];
			for(int j=0;j<layer.length;j++){
				if(m.level!=layer[j]){
					continue;
				}
				switch(xChange[this.rotate[i]]){
				case 0:
				case 1:
				case 2:
				case 3:
					this.modules[i].paint(g, cx-this.locx[i]-m.width, this.locy[i]+cy, xChange[this.rotate[i]]);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					this.modules[i].paint(g, cx-this.locx[i]-m.height, this.locy[i]+cy, xChange[this.rotate[i]]);
					break;
				}
				break;
			}
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(cx-c.x-c.width, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(cx-rect.x-rect.width, rect.y+cy, rect.width, rect.height);
		}
	}
	

	
	/**
	 * Translucent form of the mirrored drawing: it uses paintAlf with the remapped rotation and
	 * ignores any buffer.
	 */
	public void paintFrameFlipXAlf(Graphics g, int cx, int cy){
		for(int i=0;i<this.modules.length;i++){
			Module m = this.modules[i];
			switch(xChange[this.rotate[i]]){
			case 0:
			case 1:
			case 2:
			case 3:
				this.modules[i].paintAlf(g, cx-this.locx[i]-m.width, this.locy[i]+cy, xChange[this.rotate[i]]);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				this.modules[i].paintAlf(g, cx-this.locx[i]-m.height, this.locy[i]+cy, xChange[this.rotate[i]]);
				break;
			}
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(cx-c.x-c.width, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(cx-rect.x-rect.width, rect.y+cy, rect.width, rect.height);
		}
	}
	
	public void paintFrameFlipXAlf(Graphics g, int cx, int cy, int[] layer){
		// Combines the level filter with the translucent mirrored drawing; each module is drawn at
		// most once.
		for(int i=0;i<this.modules.length;i++){
			Module m = this.modules[i];
			for(int j=0;j<layer.length;j++){
				if(m.level!=layer[j]){
					continue;
				}
				switch(xChange[this.rotate[i]]){
				case 0:
				case 1:
				case 2:
				case 3:
					this.modules[i].paintAlf(g, cx-this.locx[i]-m.width, this.locy[i]+cy, xChange[this.rotate[i]]);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					this.modules[i].paintAlf(g, cx-this.locx[i]-m.height, this.locy[i]+cy, xChange[this.rotate[i]]);
					break;
				}
				break;
			}
		}
		if(Sys.DEBUG_ON){
			for(int i=0;i<this.collides.length;i++){
				CollisionArea c = this.collides[i];
				g.setColor(CollisionArea.colors[c.type]);
				g.drawRect(cx-c.x-c.width, c.y+cy, c.width, c.height);
			}
			Rectangle rect = getRectangle();
			g.setColor(0xFFFFFF);
			g.drawRect(cx-rect.x-rect.width, rect.y+cy, rect.width, rect.height);
		}
	}
	

	
	/**
	 * Bounds of all modules relative to the frame origin. Example: a module at locx -10 with width
	 * 20 and rotate 0, and another at locx 5 with height 30 and rotate 5, give minx -10 and maxx
	 * max(10, 35) = 35, so x is -10 and width is 45.
	 */
	public Rectangle getRectangle(){
		int minx=Integer.MAX_VALUE, miny=Integer.MAX_VALUE;
		int maxx=Integer.MIN_VALUE, maxy=Integer.MIN_VALUE;
		for(int i=0;i<this.modules.length;i++){
			Module m = this.modules[i];
			byte r = this.rotate[i];
			minx = Math.min(this.locx[i], minx);
			miny = Math.min(this.locy[i], miny);
			// For rotate 4 and above, width and height swap, so the right and bottom edges use the
			// swapped size.
			maxx = Math.max(this.locx[i]+(r<4?m.width:m.height), maxx);
			maxy = Math.max(this.locy[i]+(r<4?m.height:m.width), maxy);
		}
		return new Rectangle(minx, miny, maxx-minx, maxy-miny);
	}
	

	
	/**
	 * id indexes collides directly, so it must be between 0 and collides.length - 1.
	 */
	public CollisionArea getCollisionArea(int id){
		return collides[id];
	}
	
	/**
	 * Returns the frame's own array, so changing its elements changes the frame.
	 */
	public CollisionArea[] getCollisionAreas(){
		return collides;
	}
	
	/**
	 * Both ends are inclusive: start 2 and end 4 return a three-element array holding collides[2],
	 * collides[3] and collides[4].
	 */
	public CollisionArea[] getCollisionAreas(int start, int end){
		CollisionArea[] area = new CollisionArea[end-start+1];
		for(int i=start;i<area.length+start;i++){
			area[i-start] = collides[i];
		}
		return area;
	}
	
	/**
	 * The first pass counts the matches to size the result exactly, and the second copies them in
	 * their original order; when nothing matches, the result is an empty array.
	 */
	public CollisionArea[] getCollisionAreas(int type){
		int sum=0;
		for(int i=0;i<collides.length;i++){
			if(collides[i].type==type){
				sum++;
			}
		}
		CollisionArea[] area = new CollisionArea[sum];
		sum=0;
		for(int i=0;i<collides.length;i++){
			if(collides[i].type==type){
				area[sum]=collides[i];
				sum++;
			}
		}
		return area;
	}
	
	/**
	 * Builds a new array holding the clone of each area, with its x and y shifted by offx and
	 * offy, for example to move frame-relative areas to a sprite's position.
	 */
	public static CollisionArea[] reformCollisionAreas(CollisionArea[] area, 
			int offx, int offy){
		CollisionArea[] newArea = new CollisionArea[area.length];
		for(int i=0;i<area.length;i++){
			newArea[i] = area[i].clone();
			newArea[i].x += offx;
			newArea[i].y += offy;
		}
		return newArea;
	}
	
	public static CollisionArea reformCollisionArea(CollisionArea area, 
			int offx, int offy){
		CollisionArea newArea = area.clone();
		newArea.x += offx;
		newArea.y += offy;
		return newArea;
	}
	
	/**
	 * Same shift as reformCollisionAreas, applied to all of this frame's areas.
	 */
	public CollisionArea[] getReformedCollisionAreas(int offx, int offy){
		CollisionArea[] area = getCollisionAreas();
		CollisionArea[] newArea = new CollisionArea[area.length];
		for(int i=0;i<area.length;i++){
			newArea[i] = area[i].clone();
			newArea[i].x += offx;
			newArea[i].y += offy;
		}
		return newArea;
	}
	
	/**
	 * Shifts the clones of the inclusive range from getCollisionAreas(start, end).
	 */
	public CollisionArea[] getReformedCollisionAreas(int start, 
			int end, int offx, int offy){
		CollisionArea[] area = getCollisionAreas(start, end);
		CollisionArea[] newArea = new CollisionArea[area.length];
		for(int i=0;i<area.length;i++){
			newArea[i] = area[i].clone();
			newArea[i].x += offx;
			newArea[i].y += offy;
		}
		return newArea;
	}
	
	/**
	 * Shifts the clone of a single area; id follows the same bounds as getCollisionArea.
	 */
	public CollisionArea getReformedCollisionArea(int id, int offx, int offy){
		CollisionArea area = getCollisionArea(id);
		CollisionArea newArea = area.clone();
		newArea.x += offx;
		newArea.y += offy;
		return newArea;
	}
}
