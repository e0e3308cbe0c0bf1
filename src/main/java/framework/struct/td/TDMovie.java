/*
 * Intro movie built on Movie. It adds a fading scan-line overlay at both ends, a skip hint, music
 * and effect sounds cued by frame number, and it ends when the screen is tapped.
 */
package framework.struct.td;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.normal.Playerr;
import framework.trailer.Movie;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public class TDMovie extends Movie {

	private Player bgm;

	String str = "tap screen to skip.";

	private Playerr gray = new Playerr("/rpg/sprite/A02");

	public TDMovie(SimpleGame game) {
		super(game);
	}

	public void clear() {
		super.clear();
		if (gray != null) {
			gray.clear();
			gray = null;
		}
	}

	public void paint(Graphics g) {
		super.paint(g);

		// add a frame scan line effect
		if (currFrame < 7) {
			// The overlay is painted 7 - currFrame times, so frame 0 stacks 7 layers and frame 6
			// stacks one. None is painted from frame 7 until fewer than 7 frames remain before
			// time, after which layers stack again as time - currFrame falls.
			for (int i = 0; i < 7 - currFrame; i++) {
				gray.getFrame(0).paintFrame(g);
			}

		} else if (time - currFrame < 7) {
			for (int i = 0; i < 7 - (time - currFrame); i++) {
				gray.getFrame(0).paintFrame(g);
			}
		}
		TDSimpleGame.aniFont.drawString(g, str, Global.scrWidth,
				Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void logic() {
		super.logic();
		if (currFrame == 1) {
			if (Global.enableSound) {
				try {
					// main.ogg is not in soundNames, so the overlap limit never applies here. Loop
					// -1 repeats the music until stop closes it.
					bgm = MManager.createPlayer("/rpg/sound/main.ogg", -1);
					bgm.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (currFrame == 2) {
			if (Global.enableSound) {
				MManager.createPlayer("/rpg/sound/start.ogg");
			}
		} else if (currFrame == 55 || currFrame == 102 || currFrame == 205
				|| currFrame == 210 || currFrame == 215 || currFrame == 228) {
			if (Global.enableSound) {
				// Frame 215 is in both cue lists, but the else-if chain plays only this cannon
				// sound there.
				MManager.createPlayer("/rpg/sound/cannon2.ogg");
			}
		} else if (currFrame == 76 || currFrame == 119 || currFrame == 215
				|| currFrame == 220 || currFrame == 225 || currFrame == 245
				|| currFrame == 285 || currFrame == 288 || currFrame == 292
				|| currFrame == 295 || currFrame == 300) {
			if (Global.enableSound) {
				MManager.createPlayer("/rpg/sound/explo0.ogg");
			}
		}
	}

	public void pointerReleased(int x, int y) {
		super.pointerPressed(x, y);
		stop();
	}

	public void stop() {
		// stop sets Sys.BUFF_ALL_MAP and, if music was started, stops and closes it.
		super.stop();
		Sys.BUFF_ALL_MAP = true;
		try {
			if (bgm != null) {
				bgm.stop();
				bgm.close();
				bgm = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
