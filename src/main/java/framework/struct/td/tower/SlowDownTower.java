/*
 * Fires a SlowDown projectile at the current target each time canAtt, inSight and rotate all pass,
 * and queues it in the shared bullet list. The projectile gets the fixed argument 5, the
 * attack-level damage, and the spec type and value for that level. The constructor sets attBFLimit
 * to 4, and the frost sound plays only when sound is enabled.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.SlowDown;
import framework.struct.td.enemy.BaseEnemy;

// 减速塔
public class SlowDownTower extends BaseTower {

	public SlowDownTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 4;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			fireSlowDown();
		}
		return super.extraMove(map);
	}

	private void fireSlowDown() {
		Playerr ani = new Playerr("/rpg/sprite/EXP03");
		SlowDown slowDown = new SlowDown(ani,x, y, 5, bean.att[attLv], bean.specType[attLv],
				bean.specValue[attLv], (BaseEnemy) target);
		TDMapMananer.bullets.addElement(slowDown);
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/frost.ogg");
		}
	}
}
