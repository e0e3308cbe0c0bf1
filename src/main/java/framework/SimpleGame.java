package framework;

import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.notifier.Notify;
import framework.script.ScInterPreter;
import framework.snd.MediaPlayer;
import framework.storage.SaveManager;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 引擎: runs the current subsystem, the scripts, the notices and the background music. The
 * plain game shows the default cover; subclasses set their own cover and map manager in their
 * constructors.
 */
public class SimpleGame extends BaseGame {

	public static SimpleGame instance;

	public Platform platform;
	public ScInterPreter parser;
	public SaveManager save;
	public SubSys cover;
	public MapManager mm;

	/** The subsystem that runs now. */
	public SubSys curr;

	/** The switch asked for by setCurrSys, done at the start of the next frame. */
	private SubSys next;
	private int nextMusic;
	private boolean nextClear, nextInit, nextLoading, loadingShown;

	private boolean paused;
	private MediaPlayer music;
	private boolean loadFinished;

	/** Screen shake: pixels and frames left; shakeX/Y is this frame's offset. */
	private int shockPower, shockTime, shakeX, shakeY;

	public SimpleGame() {
		instance = this;
		// the loop paces its frames at Sys.INTERVAL ms, so the logos and the animations keep time
		Sys.LIMIT_FPS = true;
		parser = new ScInterPreter();
		save = new SaveManager(this);
		cover = new CoverManager(this);
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	/**
	 * Makes the map manager a subclass has not made, shows the cover if no subsystem was chosen,
	 * then onLoadFinish, once.
	 */
	public void init() {
		if (mm == null) {
			mm = new MapManager(this);
		}
		if (curr == null && next == null) {
			setCurrSys(cover, -1, true, true, false);
		}
		if (!loadFinished) {
			loadFinished = true;
			onLoadFinish();
		}
	}

	/** Registers the map manager for saving. */
	public void onLoadFinish() {
		addSubSys(mm);
	}

	/** Registers a subsystem: its save and load join the save record, in the order added. */
	public void addSubSys(SubSys s) {
		if (!save.needStore.contains(s)) {
			save.needStore.addElement(s);
		}
	}

	/**
	 * Switches to next at the start of the next frame: clears the current subsystem if clear
	 * (unless it is next), starts music /rpg/sound/music.mid unless music is -1, inits next if
	 * init. With loading, a loading screen shows for a frame before the switch.
	 */
	public void setCurrSys(SubSys next, int music, boolean clear, boolean init, boolean loading) {
		this.next = next;
		nextMusic = music;
		nextClear = clear;
		nextInit = init;
		nextLoading = loading;
		loadingShown = false;
	}

	private void switchSys() {
		SubSys s = next;
		next = null;
		if (nextClear && curr != null && curr != s) {
			curr.clear();
		}
		curr = s;
		if (nextMusic != -1) {
			if (music != null) {
				music.release();
			}
			music = new MediaPlayer(String.valueOf(nextMusic));
			if (Global.enableSound) {
				music.play();
			}
		}
		if (nextInit) {
			s.init();
		}
	}

	public void logic() {
		if (paused) {
			return;
		}
		if (next != null) {
			if (nextLoading && !loadingShown) {
				loadingShown = true;
				return;
			}
			switchSys();
		}
		if (shockTime > 0) {
			shockTime--;
			shakeX = Tool.getRandomIn(-shockPower, shockPower);
			shakeY = Tool.getRandomIn(-shockPower, shockPower);
		} else {
			shakeX = shakeY = 0;
		}
		notifyLogic();
		Global.noneActiveScript = !parser.logic();
		if (curr != null) {
			curr.logic();
		}
	}

	/**
	 * Shows the notices of Global.notify one after another, each for its time. A key closes a
	 * skipable one early, and goes no further.
	 */
	private void notifyLogic() {
		long now = System.currentTimeMillis();
		if (Global.currNotify == null && !Global.notify.isEmpty()) {
			Global.currNotify = (Notify) Global.notify.elementAt(0);
			Global.notify.removeElementAt(0);
			Global.notifing = true;
			Global.notifyStartTime = now;
		}
		if (Global.currNotify != null) {
			boolean key = Global.currNotify.skipable && Global.AnyKey();
			if (key || now - Global.notifyStartTime >= Global.currNotify.time) {
				if (key) {
					Global.resetKeyState();
				}
				Global.currNotify = null;
				Global.notifing = false;
			}
		}
	}

	public void render(Graphics g) {
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.translate(shakeX, shakeY);
		if (next != null && nextLoading) {
			g.setColor(0xffffff);
			g.drawString("加载中...", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
		} else if (curr != null) {
			curr.paint(g);
		}
		if (Global.currNotify != null) {
			Global.currNotify.paint(g);
		}
		g.translate(-shakeX, -shakeY);
	}

	/** Shakes the screen by up to power pixels for time frames. */
	public void shock(int power, int time) {
		shockPower = power;
		shockTime = time;
	}

	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (curr != null) {
			curr.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (curr != null) {
			curr.pointerReleased(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		if (curr != null) {
			curr.pointerDragged(x, y);
		}
	}

	/** Starts the background music, /rpg/sound/0.mid unless a subsystem chose another. */
	public void playSound() {
		if (music == null) {
			music = MediaPlayer.getMediaPlayer(this, curr);
		}
		music.play();
	}

	public void stopSound() {
		if (music != null) {
			music.stop();
		}
	}

	/** The screen was hidden: the game stops, and so does the music. */
	public void pause() {
		paused = true;
		stopSound();
		Global.resetKeyState();
		curKeyCode = 0;
	}

	public void resume() {
		paused = false;
		if (Global.enableSound && music != null) {
			music.play();
		}
	}

	/** Quits: the music is released and the platform ends the loop and the MIDlet. */
	public void stop() {
		if (music != null) {
			music.release();
			music = null;
		}
		platform.exit();
	}

	/** The scene is the whole screen again. */
	public void resetRect() {
		Global.sceneWidth = Global.scrWidth;
		Global.sceneHeight = Global.scrHeight;
	}
}
