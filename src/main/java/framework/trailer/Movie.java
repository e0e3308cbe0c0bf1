package framework.trailer;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.storage.DataBase;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 片头: a subsystem that counts its frames from 0 to time, one per logic(), then stops and hands
 * over to the cover. Subclasses draw the frames over the black background.
 */
public class Movie implements SubSys {
	protected SimpleGame game;
	/** The frame now showing. */
	public int currFrame;
	/** Length in frames. */
	public int time = 320;

	public Movie(SimpleGame game) {
		this.game = game;
	}

	public void init() {
		currFrame = 0;
	}

	public void logic() {
		if (++currFrame >= time) {
			stop();
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
	}

	/** Ends the movie and shows the cover. */
	public void stop() {
		game.setCurrSys(game.cover, -1, true, true, false);
	}

	public void clear() {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void save(DataBase dataBase) {
	}

	public void load(DataInputStream din) {
	}
}
