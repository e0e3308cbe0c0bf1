/*
 * Fires a physics bullet from the tower at the target's current position each time the attack
 * check in extraMove passes, then hands the frame to the base class. The bullet's two spec
 * parameters, its damage and its type all come from the bean arrays indexed by attack level.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.PhyBullet;

public class BigCannonTower extends BaseTower {

	public BigCannonTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 11;
	}

	// 大炮的攻击方式
	protected boolean extraMove(PMap map) {
		// The && chain short-circuits, so rotate is called only after canAtt and inSight have both
		// returned true.
		if (canAtt() && inSight() && rotate()) {
			att();
			fireCannon();
		}

		return super.extraMove(map);
	}

	private void fireCannon() {
		Playerr ani = new Playerr("/rpg/sprite/Bullet03");
		PhyBullet bullet = new PhyBullet(ani, map, x, y, target.x, target.y, bean.specType[attLv], bean.specType[attLv],
				bean.att[attLv], bean.bulletType);
		TDMapMananer.bullets.addElement(bullet);
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/cannon2.ogg");
		}
	}
}
