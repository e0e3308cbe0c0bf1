package framework.map.event;

import framework.Sys;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScInterPreter;

import javax.microedition.lcdui.Graphics;

/**
 * 触发事件: a rectangle of tiles; the main hero stepping onto it starts its script.
 */
public class Event {
	public int tileX, tileY, tileW, tileH;
	public String script;

	public Event(int tileX, int tileY, int tileW, int tileH, String script) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.tileW = tileW;
		this.tileH = tileH;
		this.script = script;
	}

	/** True when the main hero has just stepped onto the event's tiles; its script then runs. */
	public boolean checkEvent(MapManager mm) {
		Role hero = mm.getMainHero();
		int tx = hero.x / PMap.tileWH - tileX, ty = hero.y / PMap.tileWH - tileY;
		if (hero.notifyChangedTile && tx >= 0 && ty >= 0 && tx < tileW && ty < tileH) {
			ScInterPreter.regScript(ScInterPreter.LoadScript(Sys.scriptRoot + script, hero, true));
			return true;
		}
		return false;
	}

	/** The outline of the event's tiles (debug). */
	public void paint(Graphics g, int viewX, int viewY) {
		g.setColor(0xff00ff);
		g.drawRect(tileX * PMap.tileWH - viewX, tileY * PMap.tileWH - viewY, tileW * PMap.tileWH - 1,
				tileH * PMap.tileWH - 1);
	}
}
