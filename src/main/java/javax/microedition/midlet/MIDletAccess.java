package javax.microedition.midlet;

/**
 * The Android side's way into a MIDlet's protected life-cycle methods.
 */
public interface MIDletAccess {
	void startApp() throws MIDletStateChangeException;

	void pauseApp();

	void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
