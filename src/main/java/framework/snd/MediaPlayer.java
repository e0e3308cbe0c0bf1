/*
 * Wraps one MMAPI Player for the MIDI resource "/rpg/sound/<name>.mid". Both constructors realize
 * and prefetch the player, so play() can start it at once. They differ only in loop count: -1
 * loops without end, and any other count is passed through. If the resource is missing or the
 * player cannot be built, the error is logged and sound stays null. stop, play and release then do
 * nothing.
 */
package framework.snd;

import framework.SimpleGame;
import framework.SubSys;
import framework.util.CatLog;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//控制背景音乐(midi)播放
public class MediaPlayer {
	/**
	 * Null until a constructor succeeds, and null again after release(); every method checks it
	 * first.
	 */
	private Player sound;

	// 无限循环播放
	public MediaPlayer(String name) {
		InputStream resourceAsStream = getClass().getResourceAsStream("/rpg/sound/" + name + ".mid");
		try {
			sound = Manager.createPlayer(resourceAsStream, "audio/midi");

			sound.realize();
			sound.prefetch();
			sound.setLoopCount(-1);
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	public static MediaPlayer getMediaPlayer(SimpleGame game, SubSys subSys) {
		// 参数未使用, 总是加载 "0"
		return new MediaPlayer("0");
	}

	public MediaPlayer(String name, int count) {
		InputStream resourceAsStream = getClass().getResourceAsStream("/rpg/sound/" + name + ".mid");
		try {
			sound = Manager.createPlayer(resourceAsStream, "audio/midi");

			sound.realize();
			sound.prefetch();
			sound.setLoopCount(count);
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	// 停止播放
	public void stop() {

		if (sound != null) {
			if (sound.getState() == Player.STARTED) {
				try {
					sound.stop();
				} catch (MediaException e) {
					CatLog.printError(e);
				}
			}
		}
	}

	// 继续播放
	public void play() {
		if (sound != null) {
			// stop() leaves an MMAPI player in PREFETCHED, so this check also lets play() resume
			// after stop(). Calling it while already STARTED does nothing.
			if (sound.getState() == Player.PREFETCHED) {
				try {
					sound.start();
				} catch (MediaException e) {
					CatLog.printError(e);
				}
			}
		}
	}

	public void release() {
		if (sound != null) {
			sound.close();
			// Clearing the field turns later stop() and play() calls into no-ops instead of
			// touching a closed player.
			sound = null;
		}
	}
}
