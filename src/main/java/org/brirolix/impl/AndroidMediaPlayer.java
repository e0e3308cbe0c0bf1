/*
 * Adapts an Android MediaPlayer to the MMAPI Player interface, with the Player state kept in its
 * own field. realize prepares and rewinds. prefetch and start realize first when needed. start
 * also restores the volume saved by AndroidVolumeControl, while stop only mutes the music stream
 * and leaves playback and state as they are. onCompletion counts finished plays against loopCount
 * to replay or re-prepare the player.
 */
package org.brirolix.impl;

import android.media.MediaPlayer;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AndroidMediaPlayer implements Player,
		MediaPlayer.OnCompletionListener {

	private MediaPlayer mediaPlayer;
	private Vector<PlayerListener> playerListeners;
	/**
	 * state follows the MMAPI constants. loopCount and playedCount drive onCompletion.
	 */
	private int state = UNREALIZED, loopCount, playedCount;

	public AndroidMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		this.mediaPlayer.setOnCompletionListener(this);
		playerListeners = new Vector<PlayerListener>();
		this.mediaPlayer.setLooping(false);
	}

	@Override
	public void addPlayerListener(PlayerListener playerListener) {
		if (!playerListeners.contains(playerListener)) {
			playerListeners.add(playerListener);
		}
	}

	@Override
	public void close() {
		// stop() is only called while STARTED. The player is released in every case.
		if (state == STARTED)
			mediaPlayer.stop();
		mediaPlayer.release();
		state = CLOSED;
	}

	@Override
	public void deallocate() {
	}

	@Override
	public String getContentType() {
		return "";
	}

	@Override
	public long getDuration() {
		// MMAPI counts in microseconds; Android's milliseconds, or -1 when unknown, are turned into them.
		int ms = mediaPlayer.getDuration();
		return ms < 0 ? -1 : ms * 1000L;
	}

	@Override
	public long getMediaTime() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void prefetch() throws MediaException {
		if (state == UNREALIZED) {
			realize();
		}
		state = PREFETCHED;
	}

	@Override
	public void realize() throws MediaException {
		try {
			if (state == UNREALIZED) {
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
				state = REALIZED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MediaException();
		}
	}

	@Override
	public void removePlayerListener(PlayerListener playerListener) {
		playerListeners.remove(playerListener);
	}

	@Override
	public void setLoopCount(int count) {
		// Only -1 turns looping on; a count above 1 is played out by onCompletion. 0 and 1 leave
		// loopCount unchanged.
		if (count == -1 || count > 1) {
			mediaPlayer.setLooping(count == -1);
			this.loopCount = count;
		}
	}

	@Override
	public long setMediaTime(long now) throws MediaException {
		mediaPlayer.seekTo((int) now);
		return 0;
	}

	@Override
	public void start() throws MediaException {
		// Restores the level saved before the last change, undoing the mute applied by stop().
		new AndroidVolumeControl().setLevel(AndroidVolumeControl.lastLevel);
		if (state == UNREALIZED) {
			realize();
		}
		// A STARTED or CLOSED player is left as is. Each new start resets the play count.
		if (state == REALIZED || state == PREFETCHED) {
			playedCount = 0;
			mediaPlayer.start();
			state = STARTED;
		}
	}

	@Override
	public void stop() throws MediaException {
		if (state == STARTED) {
			// Playback keeps running muted, and the state stays STARTED.
			new AndroidVolumeControl().setLevel(0);
		}
	}

	@Override
	public Control getControl(String controlType) {
		// Each call builds a new control. All instances share the static saved level.
		return controlType.indexOf("VolumeControl") != -1 ? new AndroidVolumeControl()
				: null;
	}

	@Override
	public Control[] getControls() {
		return new Control[] { new AndroidVolumeControl() };
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completions from any other MediaPlayer are ignored.
		if (mp == mediaPlayer) {
			playedCount++;
			// With the default loopCount of 0, the first completion ends playback. The player is
			// re-prepared and left REALIZED so start() can run again; before the count, it plays again.
			if (playedCount >= loopCount && loopCount != -1)
				try {
					mediaPlayer.stop();
					state = UNREALIZED;
					realize();
				} catch (Exception e) {
					e.printStackTrace();
				}
			else
				mediaPlayer.start();
		}
	}

}
