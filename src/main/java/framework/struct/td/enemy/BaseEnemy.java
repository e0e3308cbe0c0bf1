/*
 * A tower-defence enemy on a PMap, built from the Boss or Enemys data row chosen by enemyId.
 * init() scales hp and shield by the level difficulty and loads sprites, and drawBody() paints
 * them with hp and shield bars. Ground enemies walk a path requested from the Entity, while flyers
 * head straight for the point given to setFlyTarget; extraMove() applies the slow to both. hurt()
 * routes damage through the shield, and save() and load() share one fixed field order.
 */
package framework.struct.td.enemy;

import framework.Global;
import framework.animation.normal.Playerr;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.TDMapMananer;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.LevelData;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class BaseEnemy extends Role {
   /**
    * 怪物父类
    */
   public static final int WALK_GROUND = 0;
   public static final int WALK_SKY = 1;
   public static Playerr hpAni = new Playerr("/rpg/sprite/HP");
   public Playerr shieldAni;
   public Playerr weiji;
   /**
    * Frames of shield-bar blinking left after a physical hit; counts down once per drawBody call.
    */
   private int flashHp;
   public int targetX, targetY;
   public int hp, maxHp;
   public int shield, maxShield;
   public Enemys.EnemysBean bean;
   public int enemyId;
   private boolean isBoss;
   public int wave;
   public float speedBuffEffect;
   public int buffRemain;
   /**
    * Distance travelled so far. Flyers start at 500, and getScore rewards a low value.
    */
   public float moveDistance;
   private int moveStep;
   /**
    * A flyer's fractional offset from its base point, kept as floats so that speeds below one
    * pixel per tick still add up.
    */
   float movedX, movedY;
   float buffedSpeed;
   
   /**
    * Builds an enemy without calling init(), so bean and sprites stay unset until init() or load()
    * runs.
    */
   public BaseEnemy(Entity entity, PMap map) {
      this.entity = entity;
      this.map = map;
      depth =10000;
      this.id = -1;
   }
   
   public BaseEnemy(boolean isBoss, int id, Entity entity, PMap map) {
      this.isBoss = isBoss;
      this.entity = entity;
      this.map = map;
      this.id = -1;
      this.setBaseLoc(x, y);
      enemyId = id;
      init();
   }
   
   @Override
   public void init() {
      depth=10000;
      if (isBoss) {
         bean = Boss.datas[enemyId];
      } else {
         bean = Enemys.datas[enemyId];
      }
      // The third character of the animation name is read as a digit; ids 0, 1, 2, 4 and 5 also
      // get the weiji layer, drawn under the body.
      int aniId = bean.anim.charAt(2) - '0';
      if (aniId == 0 || aniId == 1 || aniId == 2 || aniId == 4 || aniId == 5) {
         weiji = new Playerr(weiji, "/rpg/sprite/A03");
      }
      if (bean.walkType == WALK_SKY) {
         this.moveDistance = 500;
      }
      // Difficulty factor from LevelData.dd at the map manager's dd index; a factor of 1.5 turns a
      // bean hp of 200 into 300.
      float ddf = LevelData.dd[((TDMapMananer) map.mm).dd];
      this.hp = maxHp = (int) (bean.hp * ddf);
      this.shield = maxShield = (int) (bean.shield * ddf);
      this.setSpeed(bean.speed);
      name = bean.name;
      anim = new Playerr(anim, "/rpg/sprite/" + bean.anim);
      if (shield > 0) {
         shieldAni = new Playerr(shieldAni, "/rpg/sprite/SHIELD");
      }
      this.anim.setAction(0, -1);
      this.setRect();
   }
   
   @Override
   public void clear() {
      super.clear();
      if (shieldAni != null) {
         shieldAni.clear();
         shieldAni = null;
      }
      if (weiji != null) {
         weiji.clear();
         weiji = null;
      }
   }
   
   @Override
   public void walkTo(int x, int y) {
      entity.request(this, x, y);
      pIndex = 1;
   }
   
   @Override
   public void drawBody(Graphics g, int offx, int offy) {
      if (flashHp > 0) flashHp--;
      if (weiji != null) {
         weiji.playAction(anim.currActionId, -1);
         weiji.paint(g, x - offx, y - offy);
      }
      anim.playAction();
      anim.paint(g, x - offx, y - offy);
      if (shield > 0) {
         shieldAni.playAction();
         if (shieldAni.isEnd()) {
            shieldAni.setAction(0, -1);
         }
         shieldAni.paint(g, x - offx, y - offy);
      }

      hpAni.getFrame(0).paintFrame(g, x - offx, y - offy - 30);
      // The bar is 25 pixels wide and clipped to the hp fraction, so hp 40 of 100 shows 10 pixels.
      // The clip is then reset to the full screen.
      g.setClip(x - offx - 13, y - offy - 30 - 3, hp * 25 / maxHp, 6);
      hpAni.getFrame(1).paintFrame(g, x - offx, y - offy - 30);
      g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
      // While flashHp counts down, the shield bar is drawn only on even values, so it blinks.
      if (shield > 0 && flashHp % 2 == 0) {
         g.setClip(x - offx - 13, y - offy - 30 - 3, shield * 25 / maxShield,
               6);
         hpAni.getFrame(2).paintFrame(g, x - offx, y - offy - 30);
         g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
      }
      
   }
   
   @Override
   public void setDirect(int dir) {
      // Ground enemies ignore UP and DOWN.
      if (bean.walkType != WALK_GROUND || (dir != UP && dir != DOWN)) {
         if (anim != null) {
            anim.currActionId = dir;
         }
         super.setDirect(dir);
      }
   }
   
   @Override
   protected void playAniState(PMap map) {
   
   }
   
   @Override
   protected boolean extraMove(PMap map) {
      // When buffRemain reaches zero, both the effect and any slow left in buffedSpeed are
      // cleared.
      moveStep++;
      if (buffRemain > 0) {
         buffRemain--;
         if (buffRemain == 0) {
            speedBuffEffect = 0;
            buffedSpeed = 0;
         }
      }
      float orgSpeed = getSpeed();
      // Each tick adds effect times speed: speed 2 with effect 0.3 adds 0.6. A ground enemy then
      // gives up one pixel on each tick the total passes 1.
      buffedSpeed += speedBuffEffect * orgSpeed;
      if (bean.walkType == WALK_SKY) {
         // Flyers are slowed directly: their speed drops by the effect fraction, and they step
         // straight toward targetX, targetY.
         orgSpeed -= speedBuffEffect * orgSpeed;
         float[] speed = calcSpeed(x, y, targetX, targetY, orgSpeed);
         movedX += speed[0];
         movedY += speed[1];
         this.x = baseX + (int) movedX;
         this.y = baseY + (int) movedY;
         // Within one speed step on both axes the flight counts as arrived, and moveX, which
         // setFlyTarget set to 1, is cleared.
         if (Math.abs(x - targetX) < this.speed
               && Math.abs(y - targetY) < this.speed) {
            moveX = 0;
         }
         moveDistance += orgSpeed;
         return true;
      } else {
         moveDistance += orgSpeed;
         // Ground slowing cancels one pixel of pending moveY, or failing that moveX, and takes it
         // back off moveDistance.
         if (buffedSpeed > 1) {
            if (moveY < 0) {
               moveY++;
               buffedSpeed--;
               moveDistance--;
            } else if (moveY > 0) {
               moveY--;
               buffedSpeed--;
               moveDistance--;
            } else if (moveX < 0) {
               moveX++;
               buffedSpeed--;
               moveDistance--;
            } else if (moveX > 0) {
               moveX--;
               buffedSpeed--;
               moveDistance--;
            }
         }
         return false;
      }
   }
   
   /**
    * Returns a step vector whose x and y parts add up in size to linerSpeed. From (0, 0) to (30,
    * 10) at speed 4, the total is 40 and the step is (3, 1).
    */
   public float[] calcSpeed(float x, float y, float tox, float toy,
         float linerSpeed) {
      float[] speed = new float[2];
      float xdis = tox - x;
      float ydis = toy - y;
      float tdis = Math.abs(xdis) + Math.abs(ydis);
      speed[0] = xdis / tdis * linerSpeed;
      speed[1] = ydis / tdis * linerSpeed;
      return speed;
   }
   
   /**
    * Returns bean.speed in both branches; its only side effect is to use up one tick of
    * buffRemain.
    */
   public float getBuffedSpeed() {
      float f;
      if (buffRemain > 0) {
         buffRemain--;
         f = bean.speed;
      } else {
         f = bean.speed;
      }
      return f;
   }
   
   public void addBuffSpeed(float effect, int buffRemain) {
      if (speedBuffEffect < effect) {
         speedBuffEffect = effect;
      }
      this.buffRemain = buffRemain;
   }
   
   /**
    * Physical hits skip the shield. Other hits cost the shield half their power, and any overrun
    * comes back doubled off hp: shield 10 hit for 30 drops to -5, and hp loses 10.
    */
   public void hurt(int power,boolean phyHurt) {
      if (phyHurt|| shield <= 0) {
         this.hp -= power;
      } else {
         this.shield -= (power / 2);
         if (shield < 0) {
            hp += (this.shield * 2);
         } else {
            if (shieldAni != null) {
               shieldAni.setAction(1, 1);
            }
         }
      }
      // A physical hit on a shielded enemy starts six frames of shield-bar blinking.
      if (phyHurt){
         if (shield>0){
         flashHp=6;
         }
      }
   }
   
   public void setFlyTarget(int tx, int ty) {
      this.targetX = tx;
      this.targetY = ty;
      moveX = 1;
      // The dominant axis picks the action: UP when the target is above, DOWN below, LEFT to the
      // left and RIGHT to the right.
      if (Math.abs(targetY - y) > Math.abs(targetX - x)) {
         if (targetY < y) {
            anim.setAction(UP);
         } else {
            anim.setAction(DOWN);
         }
      } else {
         if (targetX < x) {
            anim.setAction(LEFT);
         } else {
            anim.setAction(RIGHT);
         }
      }
   }
   
   @Override
   public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
      return (x + (width >> 1) >= viewX && x - (width >> 1) <= viewX
            + scrWidth && y >= viewY && y - height <= viewY + scrHeight);
   }
   
   /**
    * Most values are written as shorts, so they must fit in 16 bits; the path is saved only for
    * ground enemies.
    */
   public void save(DataBase dataBase) {
      dataBase.putBool(isBoss);
      dataBase.putShort(enemyId);
      dataBase.putShort(x);
      dataBase.putShort(y);
      dataBase.putShort(targetX);
      dataBase.putShort(targetY);
      dataBase.putShort(shield);
      dataBase.putShort(hp);
      dataBase.putShort(moveX);
      dataBase.putShort(moveY);
      dataBase.putShort((int) moveDistance);
      dataBase.putShort(moveStep);
      dataBase.putFloat(movedX);
      dataBase.putFloat(movedY);
      dataBase.putFloat(buffedSpeed);
      dataBase.putFloat(speedBuffEffect);
      dataBase.putShort(buffRemain);
      dataBase.putShort(wave);
      if (bean.walkType == WALK_GROUND) {
         dataBase.putShort(pIndex);
         dataBase.putShort(this.path.length);
         for (int i = 0; i < path.length; i++)
            dataBase.putInt(path[i]);
      }
   }
   
   public void load(DataInputStream din) throws IOException {
      isBoss = din.readBoolean();
      enemyId = din.readShort();
      // init() runs as soon as the id is read, so bean and sprites are rebuilt; the saved hp,
      // shield and movement then overwrite its fresh values.
      init();
      x = din.readShort();
      y = din.readShort();
      targetX = din.readShort();
      targetY = din.readShort();
      shield = din.readShort();
      hp = din.readShort();
      moveX = din.readShort();
      moveY = din.readShort();
      moveDistance = din.readShort();
      moveStep = din.readShort();
      movedX = din.readFloat();
      movedY = din.readFloat();
      buffedSpeed = din.readFloat();
      speedBuffEffect = din.readFloat();
      buffRemain = din.readShort();
      wave = din.readShort();
      // A flyer stands at base + moved, so its base is where it started.
      this.setBaseLoc(x - (int) movedX, y - (int) movedY);
      this.setMoveStyle(0);
      // Must agree with the check in save().
      if (bean.walkType == WALK_GROUND) {
         pIndex = din.readShort();
         path = new int[din.readShort()];
         for (int i = 0; i < path.length; i++) {
            path[i] = din.readInt();
         }
      }
   }

	public int getScore() {
		// Score = (dd + 1) * (bean hp + 2 * bean shield + (500 - moveDistance)), doubled for
		// flyers. With dd 0, hp 100, no shield and 200 moved on the ground, it is 400.
		return (((TDMapMananer)map.mm).dd+1) * (bean.hp + bean.shield*2 + (500-(int)moveDistance)) * (bean.walkType==WALK_SKY?2:1);
	}

}
