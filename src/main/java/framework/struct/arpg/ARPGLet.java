/*
 * MIDlet entry point that builds the game in its constructor. The canvas becomes both the platform
 * and the display. An ARPGSimpleGame engine is wired to it and initialised, and the canvas runs on
 * its own thread. The static instance lets quitApp and getDisplay reach the MIDlet from anywhere.
 * The lifecycle callbacks are empty.
 */
package framework.struct.arpg;

import cat.platform.j2me.MyGameCanvas;

import framework.Debugger;
import framework.Engine;
import framework.Platform;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class ARPGLet extends MIDlet {

	public static ARPGLet instance;
	public Engine engine;
	public Platform platform;
	public Display display;

	public ARPGLet() {
		try {
			instance = this;
			MyGameCanvas canvas = new MyGameCanvas();
			this.platform = canvas;
			engine = new ARPGSimpleGame();
			canvas.setEngine(engine);
			engine.setPlatform(canvas);
			engine.init();
			// The canvas is passed to Thread, so it is the Runnable driving the game.
			new Thread(canvas).start();
			display = Display.getDisplay(this);
			display.setCurrent(canvas);
		} catch (Exception e) {
			CatLog.printError(e);
		}
		// Runs even when setup above threw, since the catch only logs.
		Debugger.debugProperty();
	}

	@Override
	protected void destroyApp(boolean unconditional) {
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void startApp() throws MIDletStateChangeException {
	}

	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After this, getDisplay and quitApp throw NullPointerException.
		instance = null;
	}

	public static Display getDisplay() {
		return instance.display;
	}

}
