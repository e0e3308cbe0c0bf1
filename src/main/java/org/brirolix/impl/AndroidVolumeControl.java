package org.brirolix.impl;

import android.media.AudioManager;

import javax.microedition.media.control.VolumeControl;

import org.brirolix.xeno.Me2DroidActivity;

public class AndroidVolumeControl implements VolumeControl {

	private AudioManager audioManager;
	private int maxVolume;
	/**
	 * The last nonzero level, saved before each change so start() can undo a mute from stop(). The
	 * initial 100 is the stream maximum.
	 */
	protected static int lastLevel = 100;

	public AndroidVolumeControl() {
		audioManager = Me2DroidActivity.getInstance().getAudioManager();
		this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getLevel() {
		return Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / maxVolume);
	}

	@Override
	public boolean isMuted() {
		return getLevel() == 0;
	}

	@Override
	public int setLevel(int level) {
		int l = getLevel();
		if(l != 0)
		lastLevel = l;
		// Levels run from 0 to 100 and are scaled to the stream's steps: with a maximum of 15, 50 sets 8.
		level = level >= 100 ? 100 : level < 0 ? 0 : level ;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * maxVolume / 100f), AudioManager.FLAG_VIBRATE);
		return level;
	}

	@Override
	public void setMute(boolean mute) {

	}

}
