/*
 * Camera role that never collides and draws nothing. Each move call shifts the map view by 5 along
 * one axis and puts the role back at the screen centre in map coordinates.
 */
package framework.struct.td;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

import javax.microedition.lcdui.Graphics;

public class Watcher extends Role {

	public Watcher(int id, Role target, Entity entity, PMap map) {
		super(id, target, entity, map);
		this.setCollidable(false);
	}

	protected void playAniState(PMap map) {

	}

	public void drawBody(Graphics g, int offx, int offy) {

	}

	public void moveDown(PMap map, boolean slide) {
		// The role is placed using map.viewX and map.viewY as read after setMapOffset, so it
		// follows whatever offset the map kept.
		map.setMapOffset(map.viewX, map.viewY + 5);
		this.setLocation(map.viewX + Global.scrWidth / 2, map.viewY
				+ Global.scrHeight / 2);
	}

	public void moveUp(PMap map, boolean slide) {
		map.setMapOffset(map.viewX, map.viewY - 5);
		this.setLocation(map.viewX + Global.scrWidth / 2, map.viewY
				+ Global.scrHeight / 2);
	}

	public void moveLeft(PMap map, boolean slide) {
		map.setMapOffset(map.viewX - 5, map.viewY);
		this.setLocation(map.viewX + Global.scrWidth / 2, map.viewY
				+ Global.scrHeight / 2);
	}

	public void moveRight(PMap map, boolean slide) {
		map.setMapOffset(map.viewX + 5, map.viewY);
		this.setLocation(map.viewX + Global.scrWidth / 2, map.viewY
				+ Global.scrHeight / 2);
	}

	protected boolean extraMove(PMap map) {
		return true;
	}
}
