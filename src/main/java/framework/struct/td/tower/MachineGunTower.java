/*
 * Deals instant damage with no projectile. When canAtt, inSight and rotate all pass, it calls att,
 * hurts the target (cast to BaseEnemy) for the attack-level damage and plays the machine gun sound
 * if sound is enabled.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.enemy.BaseEnemy;

// 机枪塔
public class MachineGunTower extends BaseTower {

	public MachineGunTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
	}

	// 机枪的攻击方式
	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			((BaseEnemy) target).hurt(bean.att[attLv], false);
			if (Global.enableSound) {
				MManager.createPlayer("/rpg/sound/machinegun.ogg");
			}
		}
		return super.extraMove(map);
	}
}
