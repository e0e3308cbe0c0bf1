package javax.microedition.midlet;

import org.brirolix.xeno.Me2DroidActivity;

/**
 * A MIDlet run by Me2DroidActivity, which makes it by reflection, so the constructor checks
 * nothing.
 */
public abstract class MIDlet {
	private final MIDletAccess access = new MIDletAccess() {
		public void startApp() throws MIDletStateChangeException {
			MIDlet.this.startApp();
		}

		public void pauseApp() {
			MIDlet.this.pauseApp();
		}

		public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
			MIDlet.this.destroyApp(unconditional);
		}
	};

	protected MIDlet() {
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public MIDletAccess getMidletAccess() {
		return access;
	}

	/** The MIDlet has run destroyApp itself, so only the activity is closed. */
	public final void notifyDestroyed() {
		if (Me2DroidActivity.getInstance() != null)
			Me2DroidActivity.getInstance().exit();
	}
}
