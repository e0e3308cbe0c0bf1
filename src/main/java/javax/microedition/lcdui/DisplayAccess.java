package javax.microedition.lcdui;

/**
 * The Android side's way into the current Canvas's protected event methods. Every call goes to
 * the Displayable that is current when it is made; without one it does nothing.
 */
public interface DisplayAccess {
	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void pointerPressed(int x, int y);

	void pointerDragged(int x, int y);

	void pointerReleased(int x, int y);

	void showNotify();

	void hideNotify();
}
