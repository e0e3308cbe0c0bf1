/*
 * Plays a short effect either at a fixed point until its animation ends, or on an enemy for a set
 * number of ticks. dead marks when the effect can be dropped.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;
import framework.struct.td.enemy.BaseEnemy;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class Explo{
	public Playerr ani;
	public int x,y;
	public boolean dead;
	private BaseEnemy target;
	private int timeout;
	public Explo(Playerr ani,int x,int y){
		this.ani=ani;
		// Picks a random action and passes 1 to setAction for this one-shot mode, which ends when
		// isEnd reports the action done.
		ani.setAction(Tool.getRandom(ani.getActionSum()),1);
		this.x=x;
		this.y=y;
	}
	public Explo(Playerr ani,BaseEnemy target,int timeout){
		this.ani=ani;
		this.target=target;
		// Target mode ends by count: timeout 30 makes logic set dead on its 30th call.
		this.timeout=timeout;
		this.x=target.x;
		this.y=target.y;
	}
	public void paint(Graphics g,int offx,int offy){
		if(!dead){
			// Once the target is no longer visible, the effect stays at the last copied position.
			if(target!=null&&target.isVisible()){
				x=target.x;
				y=target.y;
				ani.paint(g,target.x-offx,target.y-offy);
			}else{
				ani.paint(g,x-offx,y-offy);
			}
		}
	}
	public void logic(){
		if(!dead){
			if(target!=null){
				ani.playAction();
				timeout--;
				if(timeout==0){
					dead=true;
				}
			}else{
				ani.playAction();
				if(ani.isEnd()){
					dead=true;
				}
			}
		}
	}
	public void clear(){
		ani.clear();
		ani=null;
	}
}
