/*
 * A short-lived laser beam from (x, y) to (tox, toy). logic() shrinks laserPower over stepLimit
 * ticks and then marks the bullet dead. paint() uses the current laserPower as the width of a
 * thick outer line, a thinner inner line and a one-pixel core.
 */
package framework.struct.td.bullet;

import framework.struct.td.enemy.BaseEnemy;

import javax.microedition.lcdui.Graphics;

public class Laser extends BaseBullet {
	/**
	 * 激光术
	 */

	/*-------------*
	 * 内部颜色 *
	 *-------------*/
	private int inColor = 0xffffffff;
	/*-------------*
	 * 外部颜色 *
	 *-------------*/
	private int outColor = 0x88D20501;
	
	private int step = 0;
	private int stepLimit = 5;
   private BaseEnemy target;
	public int tox, toy;
	// 激光力量
	private int laserPower;
	private int originalLaserPower;
	
	public Laser(float x, float y, int tox, int toy, int power, int inColor,
			int outColor) {
		this.x = x;
		this.y = y;
		this.tox = tox;
		this.toy = toy;
		this.laserPower = power;
		this.originalLaserPower = power;
		
		this.inColor = inColor;
		this.outColor = outColor;
	}
	
	@Override
	public void paint(Graphics g, int offx, int offy) {
		g.translate(-offx, -offy);
		g.setColor(this.outColor);
		drawLine(g, (int) this.x, (int) this.y, this.tox, this.toy,
				laserPower);
		g.setColor(this.inColor);
		drawLine(g, (int) this.x, (int) this.y, this.tox, this.toy,
				laserPower * 2 / 3);
		g.drawLine((int) this.x, (int) this.y, this.tox, this.toy);
		g.translate(offx, offy);
	}
	
	@Override
	public void logic() {
		if (!this.dead) {
			// The fade is linear with integer division. With power 10 the widths on successive
			// ticks are 10, 8, 6, 4, 2 and 0, and the tick that reaches 0 also sets dead, because
			// step has hit stepLimit.
			laserPower = originalLaserPower * (stepLimit - step) / stepLimit;
			if (step < stepLimit) {
				step++;
			} else {
				dead = true;
			}
		}
	}
	
	/**
	 * 画有宽度的直线
	 */
	public void drawLine(Graphics g, int x, int y, int tox, int toy, int width) {
		// Width is clamped so that even a fully faded beam still draws one pass of lines.
		if (width < 1) {
			width = 1;
		}
		for (int i = 0; i < width; i++) {
			g.drawLine(x - i, y, tox - i, toy);
			g.drawLine(x + i, y, tox + i, toy);
			g.drawLine(x, y - i, tox, toy - i);
			g.drawLine(x, y + i, tox, toy + i);
		}
	}
	
	@Override
	public void clear() {
	
	}
}
