/*
 * Laser tower that fires only when its shot counter is ready, a target is found and the turret is
 * lined up. It hurts the target directly and queues laser, charge and explosion effects in the
 * static TDMapMananer vectors. When encourage is set, idle AirLaserTowers nearby first lend it
 * power. When the attack level's specType is nonzero, sputter passes half damage to enemies near
 * the target and moreSputter scatters extra lasers around it.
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

/**防空塔*/
public class AirLaserTower extends BaseTower{
	public int power = 5;
	public boolean sputter = true; //溅射
	public boolean encourage = false; //鼓舞
	private int sputterTime = 2;
	private int sputterDistance = 100;
	public boolean moreSputter = true; //多重溅射
	public int moreSputterSum = 4;
	public int inColor = 0xffffff;
	public int outColor = 0xd20501;
	private int extraPower = 0;//额外威力

	public AirLaserTower(int towerId,EnemyHandler handler, Entity entity, PMap map) {
		super(towerId,handler, entity, map);
		attBFLimit = 5;
		// Barrel length, used to move the laser's start point out to the muzzle.
		towerLen = 16;
		// Runs after the field initializers, so 0xff0000 replaces 0xd20501 as the outer colour of
		// every instance.
		outColor = 0xff0000;
	}
	
	protected boolean extraMove(PMap stage){
		// canAtt() goes first and advances the shot counters every frame. inSight() and rotate()
		// run only while a shot is ready, so the turret turns only then.
		if(canAtt() && inSight() && rotate()){
			if(encourage) checkMorePower();
			att();
			// Muzzle offset: at angle 0, cos(90°) truncates to 0 and sin(90°) gives 16, so the
			// laser starts at (x, y-16).
			int extraX  = (int)(Math.cos(Math.toRadians(angle+90))*towerLen);
			int extraY  = (int)(Math.sin(Math.toRadians(angle+90))*towerLen);
			TDMapMananer.laserPower.addElement(new LaserPower(x-extraX,y-extraY, power,inColor,outColor));
			((BaseEnemy)target).hurt(bean.att[attLv],false);//须注意增加攻击力的影响
			// Only this beam carries extraPower from checkMorePower, and its explosion flag puts
			// an Explo on the target.
			addLaser(x-extraX,y-extraY,target.x,target.y, extraPower + power,inColor,outColor, true);
			if(bean.specType[attLv] != 0){
				if(sputter)checkSputter();
				if(moreSputter){
					addMoreSputter(target.x, target.y,bean.sight[rangeLv]/3);
				}
			}
		}
		return super.extraMove(stage);
	}
	
	public void att(){
		super.att();
		if(Global.enableSound){
			MManager.createPlayer("/rpg/sound/laser1.ogg");
		}
	}
	
	/**
	 * Draws moreSputterSum lasers from the hit point to points at a random angle and distance from
	 * Tool.getRandom. They are one power weaker, deal no damage here and carry no explosion.
	 */
	private void addMoreSputter(int x,int y,int distance){
		int degree,dist,x1,y1;
		for(int i = 0; i < moreSputterSum; i ++){
			degree = Tool.getRandom(360);
			dist = Tool.getRandom(distance);
			x1 = (int)(Math.sin(Math.toRadians(degree))*dist);
			y1 = (int)(Math.cos(Math.toRadians(degree))*dist);
			addLaser(x,y,x+x1,y+y1, power - 1,inColor,outColor,false);
		}
		
	}
	
	private void addLaser(int x,int y,int tox,int toy,int power,
			int inColor,int outColor,boolean includeExplo){
		Laser ls = new Laser(x,y,tox,toy, power, inColor, outColor);
		TDMapMananer.lasers.addElement(ls);
		if(includeExplo) TDMapMananer.explo.addElement(
				new Explo(exploPool.getPlayer(), 
						tox,toy));
	}
	
	/**
	 * Takes up to specType*2 other enemies within sputterDistance of the target, in roleList
	 * order. Each takes half the attack by integer division (att 15 gives 7) and gets a laser from
	 * the target with an explosion.
	 */
	private void checkSputter(){
		BaseEnemy sputterEnemy[] = new BaseEnemy[bean.specType[attLv] * 2];
		int i = 0;
		for(Role r = map.roleList.start;r != null;r = r.next){
			if(!r.equals(target) && r instanceof BaseEnemy){
				if(r.getDistance(target) < sputterDistance){
					if(i >= sputterEnemy.length) break;
					sputterEnemy[i] = (BaseEnemy)r;
					i ++;
				}
			}
		}
		for(i = 0; i < sputterEnemy.length; i ++){
			if(sputterEnemy[i] != null){
				sputterEnemy[i].hurt(bean.att[attLv]/2, false);
				addLaser(target.x, 
						target.y, 
						sputterEnemy[i].x, 
						sputterEnemy[i].y, 
						power - 1, 
						this.inColor, 
						this.outColor,true);
			}
		}
	}
	
	/**
	 * A donor is a ready AirLaserTower within this tower's sight range that has no target of its
	 * own; lst.att() spends its shot. canAtt() advances the counters of every tower it probes, so
	 * for the others restoreState puts back the snapshot canAtt took.
	 */
	private void checkMorePower(){
		extraPower = 0;
		AirLaserTower lst;
		boolean c;
		for(Role r = map.roleList.start;r != null;r = r.next){
			if(r instanceof AirLaserTower && !r.equals(this) ){
				lst = (AirLaserTower)r;
				c = lst.canAtt();
				if(c && lst.getDistance(this) < bean.sight[rangeLv] && !lst.inSight()){
					extraPower += lst.power; 
					lst.att();
					addLaser(x, y, lst.x, lst.y, lst.power,
							inColor,
							outColor,false);
				}else lst.restoreState();
				
			}
		}
	}
}
