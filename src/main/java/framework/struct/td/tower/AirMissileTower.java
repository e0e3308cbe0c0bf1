/*
 * Missile tower that fires in bursts. Each time canAtt, inSight and rotate all pass, it launches a
 * Missile from its centre toward the chosen enemy, at speed 8 and with the current attack level's
 * damage.
 */
package framework.struct.td.tower;

import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bullet.Missile;
import framework.struct.td.enemy.BaseEnemy;

/**防空导弹*/
public class AirMissileTower extends BaseTower{
	public AirMissileTower(int towerId,EnemyHandler handler, Entity entity, PMap map) {
		super(towerId,handler, entity, map);
		attBFLimit = 3;
		// Twelve shots per burst, one on every third canAtt call, before the bean.delay cooldown
		// starts.
		attSum = 12;
		singleDelay = 3;
	}
	
	protected boolean extraMove(PMap stage){
		if(canAtt() && inSight() && rotate()){
			att();
			fireMissile();
		}
		return super.extraMove(stage);
	}
	
	private void fireMissile(){
		Playerr ani = new Playerr("/rpg/sprite/Bullet00");
		Missile m = new Missile(ani,x,y,8,bean.att[attLv],(BaseEnemy)target);
		TDMapMananer.bullets.addElement(m);
	}
}
