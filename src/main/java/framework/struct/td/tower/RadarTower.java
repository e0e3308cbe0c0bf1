/*
 * Does no attacking. Each frame it turns 2 degrees, wrapping at 360, and rebuilds two lists from
 * the role list: every other tower and every enemy strictly inside its sight range for rangeLv.
 * The same enemy Vector is then passed to each linked tower through setExtraInSight. Both
 * distances are measured from the radar, so a tower may get an enemy up to twice the sight range
 * away from itself.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.enemy.BaseEnemy;

import java.util.Vector;

/**
 * 雷达塔本身没有攻击效果，把范围内的敌人提供给范围内的其他塔
 * */
public class RadarTower extends BaseTower {

	public RadarTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
	}

	protected boolean extraMove(PMap map) {
		angle = (angle + 2) % 360;
		updateSight();
		return super.extraMove(map);
	}

	// 更新所有可以点亮的塔
	private void updateSight() {
		Vector link = new Vector();
		Role start = map.roleList.start;
		while (start != null) {
			if (start instanceof BaseTower && !start.equals(this)) {
				if (start.getDistance(this) < bean.sight[rangeLv]) {
					link.addElement(start);
				}
			}
			start = start.next;
		}

		Vector mons = new Vector();
		start = map.roleList.start;
		while (start != null) {
			if (start instanceof BaseEnemy) {
				if (start.getDistance(this) < bean.sight[rangeLv]) {
					mons.addElement(start);
				}
			}
			start = start.next;
		}
		for (int i = 0; i < link.size(); i++) {
			BaseTower target = (BaseTower) link.elementAt(i);
			target.setExtraInSight(mons);
		}
	}
}
