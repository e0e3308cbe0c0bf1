package javax.microedition.lcdui;

import org.brirolix.achieve.AndroidSystem;

/**
 * A MIDP Canvas. It paints into AndroidSystem's back buffer when its owner asks, on the caller's
 * thread: repaint() marks it, serviceRepaints() paints and then has the view show the buffer.
 */
public abstract class Canvas extends Displayable {
	private volatile boolean repaintPending;

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	/** The screen is always full; the game size is fixed. */
	public void setFullScreenMode(boolean mode) {
	}

	/** Does nothing unless this Canvas is current. */
	public final void repaint() {
		if (Display.current == this)
			repaintPending = true;
	}

	/**
	 * Paints a pending repaint now, with a fresh Graphics on the back buffer, and returns when the
	 * frame has been handed to the view.
	 */
	public final void serviceRepaints() {
		AndroidSystem system = AndroidSystem.instance;
		if (!repaintPending || system == null)
			return;
		repaintPending = false;
		synchronized (Display.lock) {
			paint(system.buff.getGraphics());
		}
		system.showBuffer();
	}
}
