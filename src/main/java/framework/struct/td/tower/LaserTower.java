/*
 * Each attack adds a LaserPower at the muzzle, hurts the target for the level's damage and queues
 * a beam drawn with power plus extraPower. When specType at the attack level is non-zero, sputter
 * chains half damage to nearby enemies and moreSputter scatters moreSputterSum short random beams
 * around the target. With encourage set, the tower first takes power from other ready laser towers
 * in range before attacking.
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

// 激光炮塔
public class LaserTower extends BaseTower {
	// 激光本身的特性
	public int power = 5;
	public boolean sputter = true;
	public boolean encourage = false;
	private int sputterTime = 2;
	/**
	 * Only enemies strictly closer than this to the target can be chained to in checkSputter.
	 */
	private int sputterDistance = 100;
	public boolean moreSputter = true;
	public int moreSputterSum = 4;
	public int inColor = 0xffffff, outColor = 0xd20501;

	// 额外获得的能量，由周边激光塔提供
	private int extraPower = 0;

	public LaserTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		attBFLimit = 5;
		towerLen = 16;
		outColor = 0xff00;
	}

	// 激光塔的攻击方式是打激光
	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight() && rotate()) {
			if (encourage) {
				checkMorePower();
			}
			att();
			int extraX = (int) (Math.cos(Math.toRadians(angle + 90)) * towerLen);
			int extraY = (int) (Math.sin(Math.toRadians(angle + 90)) * towerLen);
			TDMapMananer.laserPower.addElement(new LaserPower(x - extraX, y - extraY, power, inColor, outColor));
			((BaseEnemy) target).hurt(bean.att[attLv], false);
			addLaser(x - extraX, y - extraY, target.x, target.y, extraPower + power, inColor, outColor, true);
			if (bean.specType[attLv] != 0) {
				// 激光再开微量分叉的攻击效果
				if (sputter) {
					checkSputter();
				}
				// 激光有范围攻击
				if (moreSputter) {
					// The scatter radius is a third of the sight range at rangeLv, so a sight of
					// 150 gives 50.
					addMoreSputter(target.x, target.y, bean.sight[rangeLv] / 3);
				}
			}
		}
		return super.extraMove(map);
	}

	public void att() {
		super.att();
		if (Global.enableSound) {
			MManager.createPlayer("/rpg/sound/laser0.ogg");
		}
	}

	// 增加分叉激光
	private void addMoreSputter(int x, int y, int distance) {
		for (int i = 0; i < this.moreSputterSum; i++) {
			int degree = Tool.getRandom(360);
			int dist = Tool.getRandom(distance);
			// Sin drives X and cos drives Y, so degree 0 gives offsetX 0 and offsetY equal to
			// dist.
			int offsetX = (int) (Math.sin(Math.toRadians(degree)) * dist);
			int offsetY = (int) (Math.cos(Math.toRadians(degree)) * dist);
			addLaser(x, y, x + offsetX, y + offsetY, power - 1, inColor, outColor, false);
		}
	}

	// 显示激光
	private void addLaser(int x, int y, int tox, int toy, int power, int inColor, int outColor,
			boolean includeExplo) {
		Laser laser = new Laser(x, y, tox, toy, power, inColor, outColor);
		TDMapMananer.lasers.addElement(laser);
		if (includeExplo) {
			TDMapMananer.explo.addElement(new Explo(exploPool.getPlayer(), tox, toy));
		}
	}

	// 激光分支攻击
	private void checkSputter() {
		// Room for twice specType enemies: specType 2 lets up to four enemies be chained.
		BaseEnemy[] sputterEnemy = new BaseEnemy[bean.specType[attLv] * 2];
		int index = 0;
		for (Role start = map.roleList.start; start != null; start = start.next) {
			if (!start.equals(target) && (start instanceof BaseEnemy)) {
				if (start.getDistance(target) < sputterDistance && index < sputterEnemy.length) {
					sputterEnemy[index] = (BaseEnemy) start;
					index++;
				} else if (index >= sputterEnemy.length) {
					break;
				}
			}
		}
		for (int i = 0; i < sputterEnemy.length; i++) {
			if (sputterEnemy[i] != null) {
				sputterEnemy[i].hurt(bean.att[attLv] / 2, false);
				addLaser(target.x, target.y, sputterEnemy[i].x, sputterEnemy[i].y, power - 1, inColor, outColor,
						true);
			}
		}
	}

	// 检测周围可以攻击的激光升级
	private void checkMorePower() {
		// Reset on every call so donated power is not carried over from earlier shots.
		this.extraPower = 0;
		for (Role start = map.roleList.start; start != null; start = start.next) {
			if (start instanceof LaserTower) {
				if (!start.equals(this)) {
					LaserTower lst = (LaserTower) start;
					boolean canAtt = lst.canAtt();
					// A neighbour donates only if canAtt is true, it lies within this tower's
					// sight range and its own inSight is false. Calling att on it treats the
					// donation as its attack.
					if (canAtt && lst.getDistance(this) < bean.sight[rangeLv] && !lst.inSight()) {
						this.extraPower += lst.power;
						lst.att();
						addLaser(x, y, lst.x, lst.y, lst.power, inColor, outColor, false);
					} else {
						// Every other laser tower that does not donate, including one busy with
						// its own target, is sent to restoreState.
						lst.restoreState();
					}
				}
			}
		}
	}
}
