package cat.platform.j2me;

import framework.Engine;
import framework.Global;
import framework.Platform;
import framework.Sys;
import framework.struct.arpg.ARPGLet;
import framework.struct.rpg.RPGLet;
import framework.struct.td.TDLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 画布是主要的GAME LOOP所在类
 */
public class MyGameCanvas extends Canvas implements Runnable, Platform {

	public Engine engine;
	public static boolean exitApp;

	/** 更新了第多少次 */
	public static long cycles = 0;

	/** 总帧 */
	public static long tfps;

	/** 当前帧 */
	public static long cfps;

	private boolean pause;

	/**
	 * While paused, paint shows only the prompt, and the next key or pointer event is consumed to
	 * leave the pause instead of reaching the engine.
	 */
	protected void hideNotify() {
		super.hideNotify();
		engine.pause();
		pause = true;
	}

	protected void showNotify() {
		super.showNotify();
	}

	public MyGameCanvas() {
		setFullScreenMode(true);
	}

	public MyGameCanvas(Engine engine) {
		setFullScreenMode(true);
		setEngine(engine);
	}

	/**
	 * 画布重画
	 */
	public void paint(Graphics g) {
		if (pause) {
			g.setColor(0);
			g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
			g.setColor(0xffffff);
			g.drawString("按任意键继续", Global.scrWidth >> 1, Global.scrHeight >> 1,
					Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		engine.paint(g);
	}

	/**
	 * 设置引擎
	 * 
	 * @param engine
	 */
	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	/**
	 * 按下
	 */
	protected void keyPressed(int key) {
		if (pause) {
			engine.resume();
			pause = false;
			return;
		}
		engine.keyPressed(key);
	}

	/**
	 * 释放
	 */
	protected void keyReleased(int key) {
		if (pause) {
			engine.resume();
			pause = false;
			return;
		}
		engine.keyReleased(key);
	}

	/**
	 * 触屏按下
	 */
	protected void pointerPressed(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
			return;
		}
		engine.pointerPressed(x, y);
	}

	/**
	 * 触屏释放
	 */
	protected void pointerReleased(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
			return;
		}
		engine.pointerReleased(x, y);
	}

	/**
	 * 触屏拖动
	 */
	protected void pointerDragged(int x, int y) {
		if (pause) {
			engine.resume();
			pause = false;
			return;
		}
		engine.pointerDragged(x, y);
	}

	/**
	 * game loop
	 */
	public void run() {
		// The minus 1 keeps each elapsed-time divisor at 1 ms or more, so neither rate divides by
		// zero.
		long fpsStartTime = System.currentTimeMillis() - 1;

		// main game loop
		while (!exitApp) {

			// Counts in thousandths so the division below yields frames per second. For example,
			// 300 loops in 10000 ms gives 300000 / 10000 = 30.
			cycles += 1000;

			long startTime = System.currentTimeMillis() - 1;

			engine.logic();

			// request a repaint
			repaint();

			// allow the system to perform queued graphics updates
			// and to clear the area that needs to be painted.
			serviceRepaints();

			// relinquish CPU just for the remaining duration of the loop
			// until the next repaint interval...
			long time = System.currentTimeMillis() - startTime;

			if (Sys.LIMIT_FPS) {
				if (time >= Sys.INTERVAL) {
					Thread.yield();
				} else {
					try {
						// Sleeps the rest of the frame. With INTERVAL 50 and 20 ms of work, it
						// sleeps 30 ms.
						Thread.sleep(Sys.INTERVAL - time);
					} catch (InterruptedException e) {
					}
				}
			} else {
				try {
					// Without a frame limit, this still gives up the CPU for 1 ms each loop.
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}

			// update sys's terminal frames per second
			tfps = cycles / (System.currentTimeMillis() - fpsStartTime);
			// Rate of this loop alone: a 40 ms loop gives 25.
			cfps = 1000L / (System.currentTimeMillis() - startTime);
		}

		// exit app: quits whichever MIDlet runs this canvas
		if (MainLet.instance != null) MainLet.quitApp();
		if (RPGLet.instance != null) RPGLet.quitApp();
		if (ARPGLet.instance != null) ARPGLet.quitApp();
		if (TDLet.instance != null) TDLet.quitApp();
	}

	/**
	 * Checked at the top of the loop, so the current frame finishes before quitApp runs.
	 */
	public void exit() {
		exitApp = true;

	}
}
