/*
 * Fires a Bullet each time canAtt, inSight and rotate all pass. The bullet travels from the tower
 * toward the target's position at bulletSpeed 30, takes specType, damage and bullet type from the
 * bean for the current attack level, and is queued in the shared TDMapMananer bullet list. The
 * cannon sound plays only when Global.enableSound is set.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.Bullet;

public class CannonTower extends BaseTower {
	public int bulletSpeed = 30;

	public CannonTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 5;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			fireCannon();
		}
		return super.extraMove(map);
	}

	// 发射炮弹
	private void fireCannon() {
		Playerr ani = new Playerr("/rpg/sprite/Bullet02");
		Bullet bullet = new Bullet(ani, map, x, y, target.x, target.y, bulletSpeed, bean.specType[attLv],
				bean.att[attLv], bean.bulletType);
		TDMapMananer.bullets.addElement(bullet);
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/cannon1.ogg");
		}
	}
}
