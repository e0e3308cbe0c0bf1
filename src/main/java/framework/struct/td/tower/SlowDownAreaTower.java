/*
 * Slows enemies instead of firing. Each frame updateEnemySpeed walks the role list and calls
 * addBuffSpeed on every enemy strictly inside sight range for rangeLv, passing effect*0.01 and
 * effTime; with the defaults that is 0.01 for 3. Each draw also plays action 0 of the effect
 * animation over the tower body.
 */
package framework.struct.td.tower;

import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.enemy.BaseEnemy;

import javax.microedition.lcdui.Graphics;

//减速范围塔
public class SlowDownAreaTower extends BaseTower {
	//减速特性
	private int effect = 1; // 减速百分比
	private int effTime = 3; // 持续时间
	public Playerr effectAni = new Playerr("/rpg/sprite/EXP03");
	
	public SlowDownAreaTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
	}

	public void drawBody(Graphics g, int offx, int offy) {
		super.drawBody(g, offx, offy);
		effectAni.playAction(0, -1);
		effectAni.paint(g, x-offx, y-offy);
	}
	
	protected boolean extraMove(PMap map) {
		updateEnemySpeed();
		return super.extraMove(map);
	}

	// 单位减速
	private void updateEnemySpeed() {
		Role start = map.roleList.start;
		while (start != null) {
			if (start instanceof BaseEnemy) {
				// This runs every frame, so an enemy that stays in range has the buff applied
				// again on each frame.
				if (start.getDistance(this) < bean.sight[rangeLv]) {
					((BaseEnemy) start).addBuffSpeed(effect * 0.01f, effTime);
				}
			}
			start = start.next;
		}
	}

}
