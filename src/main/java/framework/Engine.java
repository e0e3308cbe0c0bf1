package framework;

import javax.microedition.lcdui.Graphics;

/**
 * 引擎接口: the platform's canvas drives the game through these calls.
 */
public interface Engine {

	public void setPlatform(Platform platform);

	/** Called once by the MIDlet before the game loop starts. */
	public void init();

	/** Called once per frame by the game loop. */
	public void logic();

	public void paint(Graphics g);

	public void keyPressed(int key);

	public void keyReleased(int key);

	public void pointerPressed(int x, int y);

	public void pointerReleased(int x, int y);

	public void pointerDragged(int x, int y);

	/** The screen was hidden. */
	public void pause();

	/** The first input after a pause. */
	public void resume();
}
