/*
 * Map manager for this game: initHero sizes heroes to heroSum and fills only slot 0 with a hidden
 * N00. It sets that N00's move style to 0 and publishes it as Global.walkHero.
 */
package framework.struct.arpg;

import framework.Global;
import framework.map.MapManager;
import framework.map.sprite.Role;

public class ARPGMapMananer extends MapManager {

	private ARPGSimpleGame game;

	public ARPGMapMananer(ARPGSimpleGame game) {
		super(game);
		this.game = game;
	}

	@Override
	protected void initHero() {
		heroes = new Role[heroSum];

		heroes[0] = new N00(0, null, entity, map);
		heroes[0].setMoveStyle(0);
		heroes[0].setVisible(false);

		Global.walkHero = heroes[0];
	}
}
