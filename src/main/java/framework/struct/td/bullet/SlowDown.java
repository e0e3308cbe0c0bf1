/*
 * A homing slowing shot that chases its target like a missile. On arrival it deals power as a
 * non-physical hit; if the enemy is still visible, it also slows it for time ticks and attaches an
 * effect animation to it.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class SlowDown extends BaseBullet {
   /**
    * 减速弹
    */
   public Playerr ani;
   private int time;
   private int effect;
   public BaseEnemy target;
   
   public SlowDown(Playerr ani, int x, int y, int speed, int power, int time,
         int effect, BaseEnemy target) {
      this.ani = ani;
      this.x = x;
      this.y = y;
      this.lineSpeed = speed;
      this.power = power;
      this.time = time;
      this.effect = effect;
      this.target = target;
   }
   
   @Override
   public void paint(Graphics g, int offx, int offy) {
      ani.paint(g, (int) x - offx, (int) y - offy);
   }
   
   @Override
   public void logic() {
      if (!this.dead) {
         if (Tool.sqrt((int) ((x - target.x) * (x - target.x) + (y - target.y)
               * (y - target.y))) < this.lineSpeed) {
            this.x = target.x;
            this.y = target.y;
            execute();
         }
         float speeds[] = calcSpeed(x, y, target.x, target.y, this.lineSpeed);
         this.x += speeds[0];
         this.y += speeds[1];
         // Action 0 is always played, since this shot does not turn to face its heading.
         ani.playAction(0, -1);
      }
   }
   
   @Override
   public void clear() {
      ani.clear();
      ani = null;
   }
   
   @Override
   public void execute() {
      this.dead = true;
      target.hurt(this.power,false);
      if (target.isVisible()){
         // effect is a percentage: 30 becomes a 0.3 speed reduction. addBuffSpeed keeps the
         // stronger of this and any current slow, but always restarts the duration.
         target.addBuffSpeed(effect*.01f, time);
         TDMapMananer.explo.addElement(new Explo(new Playerr("/rpg/sprite/EXP03"), target,time));
         }
   }
}
