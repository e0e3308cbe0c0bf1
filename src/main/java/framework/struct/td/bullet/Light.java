/*
 * A lightning effect that lasts stepLimit ticks. Each frame, paint() redraws splitSum jagged bolts
 * from (x, y) to (tox, toy), each bolt and branch in a random colour from colors. logic() only
 * counts ticks before setting dead.
 */
package framework.struct.td.bullet;

import framework.storage.DataBase;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Light extends BaseBullet {
   /**
    * 闪电术 映像出电闪的效果
    */
	private int color = 0xD20501;
	private int splitSum = 2;
	private int splitDis = 25;
	private float power = 1;
	private float powerRelax = .45f;
	private int unstable = 8;
   public int[] colors = {0xffffff, 0xff, 0xbb, 0xffff00};
	private int step = 0;
	private int stepLimit = 5;
	public int tox, toy;

	public Light(float x, float y, int tox, int toy, int power) {
		this.x = x;
		this.y = y;
		this.tox = tox;
		this.toy = toy;
		this.power = power;
	}

	@Override
	public void paint(Graphics g,int offx, int offy) {
		g.translate(-offx, -offy);
		g.setColor(color);
		int currx = (int) x;
		int curry = (int) y;
		for (int i = 0; i < splitSum; i++) {
			drawLight(g, currx, curry, tox, toy, power);
		}
		g.translate(offx, offy);
	}

	private void drawLight(Graphics g, float x, float y, int tox, float toy, float power) {
		g.setColor(colors[Tool.getRandom(colors.length)]);
		float lastx = x;
		float lasty = y;
		// The bolt advances splitDis per step toward the target and jitters by up to unstable
		// pixels on the axis it moves along less.
		float[] speed = calcSpeed(x, y, tox, toy, splitDis);
		// The loop stops once either axis is within one step of the target; the last segment below
		// then joins to a jittered point around the target.
		while (Math.abs(x - tox) > Math.abs(speed[0]) && Math.abs(y - toy) > Math.abs(speed[1])) {
			x += speed[0];
			y += speed[1];
			float xadd = 0, yadd = 0;
			for (int i = 0; i < splitSum; i++) {
				if (Math.abs(speed[0]) > Math.abs(speed[1])) {
					yadd = Tool.getRandomIn(-unstable, unstable);
				} else {
					xadd = Tool.getRandomIn(-unstable, unstable);
				}
				g.drawLine((int) lastx, (int) lasty, (int) (x + xadd), (int) (y + yadd));
				// Branches fork from the current point, and each child gets power lowered by
				// powerRelax. The random range (1 + power) * 100 therefore shrinks, and deeper
				// forks become rarer.
				if (Tool.getRandom((int) ((1 + power) * 100)) > 100) {
					drawLight(g, x + xadd, y + yadd, tox, toy, power - powerRelax);
				}
			}
			x += xadd;
			y += yadd;
			lastx = x;
			lasty = y;
		}
		g.drawLine((int) x, (int) y, Tool.getRandomIn(-unstable, unstable) + tox, (int) toy
				+ Tool.getRandomIn(-unstable, unstable));
	}

	@Override
	public void logic() {
		if (!this.dead) {
			if (step < stepLimit) {
				step++;
			} else {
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
