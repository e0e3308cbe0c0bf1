/*
 * A homing missile. Each logic() tick it steers toward the target enemy's current position at
 * lineSpeed and turns its animation to its heading. Once within one step, it snaps onto the target
 * and execute() deals the hit.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class Missile extends BaseBullet {
   /**
    * 导弹类
    */
   public Playerr ani;
   public BaseEnemy target;
   
   public Missile(Playerr ani, int x, int y, int speed, int power,
         BaseEnemy target) {
      this.ani = ani;
      this.x = x;
      this.y = y;
      this.power = power;
      this.lineSpeed = speed;
      this.target = target;
   }
   
   @Override
   public void paint(Graphics g, int offx, int offy) {
      ani.paint(g, (int) x - offx, (int) y - offy);
   }
   
   @Override
   public void logic() {
      if (!this.dead) {
         // The distance check uses the integer Tool.sqrt of the squared distance, so with
         // lineSpeed 6 a target 5 pixels away counts as reached.
         if (Tool.sqrt((int) ((x - target.x) * (x - target.x) + (y - target.y)
               * (y - target.y))) < this.lineSpeed) {
            this.x = target.x;
            this.y = target.y;
            execute();
         }
         float[] speeds = calcSpeed(x, y, target.x, target.y, lineSpeed);
         this.x += speeds[0];
         this.y += speeds[1];
         this.getAngle();
         ani.playAction(angle / 5, -1);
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
      // The hit is non-physical, so the enemy's shield absorbs it first; the explosion is added
      // only while the target is visible.
      target.hurt(power,false);
      if (target.isVisible()){
         TDMapMananer.explo.addElement(new Explo(BaseTower.exploPool.getPlayer(), (int) this.x, (int) this.y));
      }
   }
}
