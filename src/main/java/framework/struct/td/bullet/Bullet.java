/*
 * Moves a projectile from its start point toward a fixed target point each logic tick and, on
 * arrival, deals damage in a circle around that point. execute marks it dead, queues an Explo on
 * TDMapMananer.explo, and walks map.roleList to hurt enemies in range.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class Bullet extends BaseBullet{
	public Playerr ani;
	public int r;
	public Bullet(Playerr ani,PMap map,float x,float y,float tox,float toy,int speed,int r,int power,int walkType){
		this.ani=ani;
		this.map=map;
		this.x=x;
		this.y=y;
		this.tox=tox;
		this.toy=toy;
		lineSpeed=speed;
		this.r=r;
		this.power=power;
		this.walkType=walkType;
		calcSpeed(x,y,tox,toy,lineSpeed);
		getAngle();
	}
	@Override
	public void paint(Graphics g,int offx,int offy){
		ani.paint(g,(int)x-offx,(int)y-offy);
	}
	@Override
	public void logic(){
		if(!dead){
			// The arrival test uses the truncated squared distance: from (0,0) to (3,4) with
			// lineSpeed 6, sqrt(25)=5 is under 6, so it snaps to the target and explodes this
			// tick.
			if(Tool.sqrt((int)((x-tox)*(x-tox)+(y-toy)*(y-toy)))<lineSpeed){
				x=tox;y=toy;
				execute();
			}		
			float[] speeds=calcSpeed(x,y,tox,toy,lineSpeed);
			x+=speeds[0];
			y+=speeds[1];
			// The animation action index is the angle divided by 5.
			ani.playAction(angle/5,-1);
		}
	}
	@Override
	public void execute(){
		dead=true;
		TDMapMananer.explo.addElement(new Explo(BaseTower.exploPool.getPlayer(),(int)x,(int)y));
		Role start=map.roleList.start;
		while(start!=null){
			if(start instanceof BaseEnemy){
				// Distance is compared squared: with r 20, an enemy 15 and 15 away gives 450, not
				// under 400, so it is missed.
				BaseEnemy enemy=(BaseEnemy)start;
				// BULLET_BOTH hits every enemy; any other value hits only enemies with the same
				// walkType.
				if((tox-enemy.x)*(tox-enemy.x)+(toy-enemy.y)*(toy-enemy.y)<r*r
						&&(walkType==enemy.bean.walkType
						||walkType==BaseTower.BULLET_BOTH)){
					enemy.hurt(power,false);
				}
			}
			start=start.next;
		}
	}
	@Override
	public void clear(){
		// After clear, ani is null, so paint must not be called again.
		ani.clear();
		ani=null;
	}
}
