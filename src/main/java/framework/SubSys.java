package framework;

import framework.storage.Saveable;

import javax.microedition.lcdui.Graphics;

/**
 * 子系统: one screen of the game (cover, map, menu, battle...). SimpleGame runs the current one.
 * init() loads its resources and clear() frees them; each clear() follows an init().
 */
public interface SubSys extends Saveable {

	public void init();

	public void logic();

	public void paint(Graphics g);

	public void clear();

	public void pointerPressed(int x, int y);

	public void pointerReleased(int x, int y);

	public void pointerDragged(int x, int y);
}
