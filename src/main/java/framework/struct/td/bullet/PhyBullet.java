/*
 * A piercing bullet that flies in a straight line toward (tox, toy). On each tick it damages every
 * enemy on the map within radius r, and it ends only when it leaves the map bounds. The
 * constructor works out the direction and angle once. execute() runs logic() repeatedly, so the
 * whole flight resolves in one call.
 */
package framework.struct.td.bullet;

import framework.animation.normal.Playerr;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.struct.td.TDMapMananer;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;

import javax.microedition.lcdui.Graphics;

public class PhyBullet extends BaseBullet {
   /**
    * 物理子弹，可穿透多个敌人
    */
   public Playerr ani;
   public int r;
   
   public PhyBullet(Playerr ani, PMap map, float x, float y, float tox,
         float toy, int speed, int r, int power, int walkType) {
      this.ani = ani;
      this.map = map;
      this.x = x;
      this.y = y;
      this.tox = tox;
      this.toy = toy;
      this.lineSpeed = speed;
      this.r = r;
      this.power = power;
      this.walkType = walkType;
      calcSpeed(x, y, tox, toy, lineSpeed);
      this.getAngle();
   }
   
   /**
    * Damage state shared across hits. It starts at 1, so the first enemy takes full power. It then
    * shrinks by 2% per hit, and later hits lose (1 - sub) * power, truncated.
    */
   private float sub = 1F;
   
   @Override
   public void paint(Graphics g, int offx, int offy) {
      ani.paint(g, (int) x - offx, (int) y - offy);
   }
   
   @Override
   public void logic() {
      if (!this.dead) {
         if (this.x < 0 || this.y < 0 || this.x > this.map.mapRealWidth
               || this.y > this.map.mapRealHeight) {
            this.dead = true;
         }
         // Hits are checked before moving, so the spawn point itself is tested on the first tick,
         // and an enemy still in range on later ticks is hit again.
         executeOnce();
         this.x += this.speed[0];
         this.y += this.speed[1];
         ani.playAction(angle / 5, -1);
      }
   }
   
   @Override
   public void execute() {
      while (!this.dead) {
         this.logic();
      }
   }
   
   public void executeOnce() {
      Role start = this.map.roleList.start;
      while (start != null) {
         if (start instanceof BaseEnemy) {
            BaseEnemy enemy = (BaseEnemy) start;
            if ((x - enemy.x) * (x - enemy.x) + (y - enemy.y) * (y - enemy.y) < r
                  * r) {
               // BULLET_BOTH hits both ground and sky enemies.
               if (walkType == enemy.bean.walkType || walkType == BaseTower.BULLET_BOTH) {
                  enemy.hurt(power - (int) ((1 - sub) * power),true);
                  // 每命中一个敌人，后续伤害递减
                  sub *= .98F;
                  TDMapMananer.explo.addElement(new Explo(BaseTower.exploPool.getPlayer(), enemy.x, enemy.y));
                  TDMapMananer.explo.addElement(new Explo(new Playerr("/rpg/sprite/EXP01"), enemy.x, enemy.y));
               }
            }
         }
         start = start.next;
      }
   }
   
   @Override
   public void clear() {
      ani.clear();
      ani = null;
   }
}
