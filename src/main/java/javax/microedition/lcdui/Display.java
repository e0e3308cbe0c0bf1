package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the app. Events from Android reach the current Canvas through
 * getCurrentDisplayAccess(), serialised with Canvas.serviceRepaints on the same lock, as MIDP
 * serialises events and paint.
 */
public class Display {
	static final Object lock = new Object();
	private static final Display display = new Display();
	static volatile Displayable current;

	private static final DisplayAccess access = new DisplayAccess() {
		public void keyPressed(int keyCode) {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).keyPressed(keyCode);
			}
		}

		public void keyReleased(int keyCode) {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).keyReleased(keyCode);
			}
		}

		public void pointerPressed(int x, int y) {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).pointerPressed(x, y);
			}
		}

		public void pointerDragged(int x, int y) {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).pointerDragged(x, y);
			}
		}

		public void pointerReleased(int x, int y) {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).pointerReleased(x, y);
			}
		}

		public void showNotify() {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).showNotify();
			}
		}

		public void hideNotify() {
			synchronized (lock) {
				if (current instanceof Canvas)
					((Canvas) current).hideNotify();
			}
		}
	};

	private Display() {
	}

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	/** Never null, also before any MIDlet has set a Displayable. */
	public static DisplayAccess getCurrentDisplayAccess() {
		return access;
	}

	/** The old Canvas gets hideNotify, the new one showNotify. */
	public void setCurrent(Displayable next) {
		synchronized (lock) {
			if (next == current)
				return;
			if (current instanceof Canvas)
				((Canvas) current).hideNotify();
			current = next;
			if (next instanceof Canvas)
				((Canvas) next).showNotify();
		}
	}
}
