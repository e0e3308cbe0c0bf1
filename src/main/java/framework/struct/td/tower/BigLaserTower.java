/*
 * Fires a piercing laser that hurts every enemy near its line instead of only the target. The beam
 * starts at a muzzle point offset from the tower and runs past the target by the vector calcSpeed
 * returns. Any enemy in the role list closer to that segment than specType for the attack level
 * takes damage that shrinks for each enemy hit before it. The beam and the explosion at its far
 * end go into the shared TDMapMananer lists.
 */
package framework.struct.td.tower;

import framework.Global;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.EnemyHandler;
import framework.struct.td.MManager;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.Explo;
import framework.struct.td.bullet.Laser;
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;
import framework.util.Tool;

// 跟激光差不多，但是能贯穿敌人
public class BigLaserTower extends BaseTower {
	/**
	 * The constructor replaces this default outColor with 0xff.
	 */
	public int inColor = 0xffffff, outColor = 0xd20501;

	public BigLaserTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 9;
		towerLen = 16;
		outColor = 0xff;
	}

	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			att();
			// Muzzle offset along angle+90 degrees: with towerLen 16 and angle 0, cos gives 0 and
			// sin gives 1, so extraX is 0, extraY is 16 and the beam starts at (x, y-16).
			int extraX = (int) (Math.cos(Math.toRadians(angle + 90)) * towerLen);
			int extraY = (int) (Math.sin(Math.toRadians(angle + 90)) * towerLen);
			TDMapMananer.laserPower.addElement(new LaserPower(x - extraX, y - extraY, bean.specValue[attLv], inColor,
					outColor));
			// 画激光
			float[] speed = calcSpeed(x - extraX, y - extraY, target.x, target.y, 1280);
			// 检测激光线段会触及的障碍物来造成真正的伤害
			float decay = 1;
			for (Role start = map.roleList.start; start != null; start = start.next) {
				if (start instanceof BaseEnemy) {
					if (Tool.pointToLine(x - extraX, y - extraY, (int) (target.x + speed[0]), (int) (target.y + speed[1]),
							start.x, start.y) < bean.specType[attLv]) {
						// 衰减强度,每越过一个就衰减
						((BaseEnemy) start).hurt(bean.att[attLv] - (int) ((1 - decay) * bean.att[attLv]), false);
						// Shrinking decay after the hurt gives the first enemy full damage; with
						// att 100 the second takes 100 - (int)(0.02*100) = 98 and the third 100 -
						// (int)(0.0396*100) = 97.
						decay *= 0.98f;
					}
				}
			}
			addLaser(x - extraX, y - extraY, (int) (target.x + speed[0]), (int) (target.y + speed[1]),
					bean.specValue[attLv], inColor, outColor, true);
		}
		return super.extraMove(map);
	}

	public void att() {
		super.att();
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/laser2.ogg");
		}
	}

	// 显示激光
	private void addLaser(int x, int y, int tox, int toy, int power, int inColor, int outColor,
			boolean includeExplo) {
		Laser ls = new Laser(x, y, tox, toy, power, inColor, outColor);
		TDMapMananer.lasers.addElement(ls);
		if (includeExplo) {
			TDMapMananer.explo.addElement(new Explo(exploPool.getPlayer(), tox, toy));
		}
	}

}
