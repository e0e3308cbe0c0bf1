/*
 * A shrinking energy ball. logic() takes one off powerBall each tick and marks the bullet dead at
 * zero. paint() draws two filled circles of radius powerBall * 2 centred on (x, y): an outer one
 * and an inner one a pixel smaller.
 */
package framework.struct.td.bullet;

import framework.storage.DataBase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class LaserPower extends BaseBullet {
	/**
	 * 能量球
	 */

	/*-------------*
	 * 内部颜色 *
	 *-------------*/
	private int inColor = 0xffffffff;
	/*-------------*
	 * 外部颜色 *
	 *-------------*/
	private int outColor = 0x88D20501;
	
	private int powerBall;
	public int tox, toy;
	
	public LaserPower(float x, float y, int powerBall, int inColor, int outColor) {
		this.x = x;
		this.y = y;
		this.powerBall = powerBall;
	
		this.inColor = inColor;
		this.outColor = outColor;
	}
	
	@Override
	public void paint(Graphics g, int offx, int offy) {
		if (powerBall > 0) {
			// The radius is twice powerBall, and the box is 2r + 1 wide so the circle is centred
			// on a pixel; powerBall 3 gives radius 6 in a 13-pixel box.
			int ltr = powerBall * 2;
			g.setColor(this.outColor);
			g.fillArc((int) this.x - ltr - offx, (int) this.y - ltr - offy,
					ltr * 2 + 1, ltr * 2 + 1, 0, 360);
			g.setColor(this.inColor);
			ltr -= 1;
			g.fillArc((int) this.x - ltr - offx, (int) this.y - ltr - offy,
					ltr * 2 + 1, ltr * 2 + 1, 0, 360);
		}
	}
	
	@Override
	public void logic() {
		if (!this.dead) {
			if (powerBall > 0) powerBall--;
			if (powerBall == 0) {
				dead = true;
			}
		
		}
	}
	
	@Override
	public void clear() {
	
	}

	public void save(DataBase dataBase) {
	
	}

	public void load(DataInputStream din) throws IOException {
	
	}
	
}
