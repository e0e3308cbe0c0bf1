/*
 * Launches a Missile tied to the current target enemy each time canAtt, inSight and rotate pass,
 * with the fixed argument 8 and the attack-level damage. The missile is added to the shared bullet
 * list. The constructor sets attBFLimit to 3 and singleDelay to 5.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.Missile;
import framework.struct.td.enemy.BaseEnemy;

// 导弹塔
public class MissileTower extends BaseTower {
	
	public MissileTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 3;
		singleDelay = 5;
	}

	public void setSpeedLevel(int level) {
		super.setSpeedLevel(level);
		// Also copies specType for this level into attSum, so the speed level sets attSum as well
		// as whatever the base class sets.
		attSum = bean.specType[level];
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			fireMissile();
		}
		return super.extraMove(map);
	}

	private void fireMissile() {
		Playerr ani = new Playerr("/rpg/sprite/Bullet01");
		Missile missile = new Missile(ani, x, y, 8, bean.att[attLv], (BaseEnemy) target);
		TDMapMananer.bullets.addElement(missile);
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/missile.ogg");
		}
	}
}
