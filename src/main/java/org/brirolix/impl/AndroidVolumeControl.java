package org.brirolix.impl;

import android.media.AudioManager;

import javax.microedition.media.control.VolumeControl;

import org.brirolix.xeno.Me2DroidActivity;

public class AndroidVolumeControl implements VolumeControl {

	private AudioManager audioManager;
	private int maxVolume;
	/**
	 * The last nonzero stream volume, saved before each change so start() can undo a mute from
	 * stop(). The initial 100 is clamped to the stream maximum.
	 */
	protected static int lastLevel = 100;

	public AndroidVolumeControl() {
		audioManager = Me2DroidActivity.getInstance().getAudioManager();
		this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getLevel() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean isMuted() {
		return getLevel() == 0;
	}

	@Override
	public int setLevel(int level) {
		int l = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(l != 0)
		lastLevel = l;
		// Levels are stream steps, not 0 to 100: with a maximum of 15, a request of 100 sets 15.
		level = level >= maxVolume ? maxVolume : level ;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_VIBRATE);
		return level;
	}

	@Override
	public void setMute(boolean mute) {

	}

}
