/*
 * A tower that takes no action: extraMove returns true without calling the base class. It draws
 * only frame 0 of its animation and always reports itself on screen. The constructor makes it
 * non-collidable and sets its depth to -10000.
 */
package framework.struct.td.tower;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.struct.td.EnemyHandler;

import javax.microedition.lcdui.Graphics;

// 魂像 只是放在路径上进行阻隔敌人的移动路径，自身不会去攻击。
public class BlockTower extends BaseTower {
	public BlockTower(int towerId, EnemyHandler handler, Entity entity, PMap map) {
		super(towerId, handler, entity, map);
		setCollidable(false);
		depth = -10000;
	}

	public void drawBody(Graphics g, int offx, int offy) {
		anim.getFrame(0).paintFrame(g, x - offx, y - offy);
	}

	// 不做任何行动
	protected boolean extraMove(PMap map) {
		return true;
	}

	// 永远都在视野中
	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		return true;
	}

	public String toString() {
		return "BlockTower";
	}
	
}
