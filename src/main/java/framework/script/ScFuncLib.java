package framework.script;

import framework.SimpleGame;
import framework.map.MapManager;
import framework.map.perspective.PMap;

/**
 * 脚本函数库: map changes, loading a saved game and the screen shake.
 */
public class ScFuncLib {

	/**
	 * Loads map name into game.mm at once (heroes on tile (tx, ty), or where they stand when -1)
	 * and makes the map the running subsystem.
	 */
	public static void loadMap(SimpleGame game, String name, int tx, int ty) {
		MapManager mm = game.mm;
		mm.clearFollowPath();
		mm.map.loadMap(name);
		if (tx != -1 && ty != -1) {
			mm.setHeroesLoc(tx * PMap.tileWH + PMap.tileWH / 2, ty * PMap.tileWH + PMap.tileWH / 2);
		}
		mm.map.setFocusByRole();
		game.setCurrSys(mm, -1, true, true, true);
	}

	/** Loads save slot; the saved map comes back through loadMap. */
	public static void loadGame(SimpleGame game, int slot) {
		game.save.loadGame(slot);
	}

	public static void shock(int power, int time) {
		SimpleGame.instance.shock(power, time);
	}
}
