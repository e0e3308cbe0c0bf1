/*
 * Damages its target directly each time canAtt and inSight pass, with no rotate step and no
 * projectile, and builds a Light effect from the tower to the target.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.bullet.Light;
import framework.struct.td.enemy.BaseEnemy;

// 电塔
public class ElectricTower extends BaseTower {

	public ElectricTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
	}

	// 电塔没有炮口，直接给攻击目标一波电
	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight()) {
			att();
			((BaseEnemy) target).hurt(bean.att[attLv], false);
			new Light(x, y, target.x, target.y, 1);
		}
		return super.extraMove(map);
	}
}
