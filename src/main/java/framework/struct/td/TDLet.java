/*
 * MIDlet entry point. The constructor builds the canvas, wires it to a TDSimpleGame engine,
 * initializes the engine, starts the canvas thread and shows the canvas, while startApp and
 * pauseApp do nothing. The static instance lets quitApp and getDisplay reach the running MIDlet.
 */
package framework.struct.td;

import cat.platform.j2me.MyGameCanvas;

import framework.Debugger;
import framework.Engine;
import framework.Platform;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class TDLet extends MIDlet {

	public static TDLet instance;

	public Engine engine;

	public Platform platform;

	public Display display;

	protected void pauseApp() {
	}

	// 启动程序
	protected void startApp() throws MIDletStateChangeException {
	}

	public TDLet() {

		try {
			instance = this;
			MyGameCanvas canvas = new MyGameCanvas();
			this.platform = canvas;
			engine = new TDSimpleGame();
			canvas.setEngine(engine);
			this.engine.setPlatform(canvas);
			this.engine.init();
			// start game thread
			Thread gThread = new Thread(canvas);
			gThread.start();
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		} catch (Exception e) {
			CatLog.printError(e);
		}
		// This runs even when the setup above threw.
		Debugger.debugProperty();
	}

	// 退出程序
	protected void destroyApp(boolean unconditional) {
	}

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After quitApp, instance is null, so getDisplay can no longer reach a display.
		instance = null;
	}

	public static Display getDisplay() {
		return instance.display;
	}
}
