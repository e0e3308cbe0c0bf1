/*
 * Serves as the MIDlet entry point: the constructor builds the canvas as the platform and a
 * SimpleGame as the engine, links each to the other, initialises the engine, starts the canvas
 * thread that runs the game loop and makes the canvas current. The lifecycle callbacks are empty;
 * quitApp and getDisplay reach the running MIDlet through the static instance.
 */
package cat.platform.j2me;

import framework.Debugger;
import framework.Engine;
import framework.Platform;
import framework.SimpleGame;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Midlet类
 */
public final class MainLet extends MIDlet {

	// midlet实例
	public static MainLet instance;
	public Platform platform;
	public Engine engine;
	public Display display;

	public MainLet() {
		try {
			// 锁定实例
			instance = this;
			platform = new MyGameCanvas();
			engine = new SimpleGame();
			((MyGameCanvas) platform).setEngine(engine);
			engine.setPlatform(platform);
			engine.init();
			// The thread starts only after engine.init has returned, so the first game-loop pass
			// runs on an initialised engine.
			new Thread((MyGameCanvas) platform).start();
			display = Display.getDisplay(this);
			display.setCurrent((MyGameCanvas)platform);
		} catch (Exception e) {
			CatLog.printError(e);
		}
		Debugger.debugProperty();
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
	}

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public static Display getDisplay(){
		return instance.display;
	}
}
