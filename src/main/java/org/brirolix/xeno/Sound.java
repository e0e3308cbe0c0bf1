package org.brirolix.xeno;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays SoundPool sounds by string ID, loading each one on its first play.
 */
public class Sound {

    public static Sound instance;
    private SoundPool soundPool;
    private HashMap<String, Integer> soundPoolMap;
    int streamVolume;
    private HashMap<String, Integer> soundNames = new HashMap<String, Integer>();
    /** The loop of a first play per sample still loading, played once the sample is loaded. */
    private HashMap<Integer, Integer> waiting = new HashMap<Integer, Integer>();

    public static Sound getInstance() {
        if (instance == null) {
            instance = new Sound();
        }
        return instance;
    }

    public Sound() {
        this.initSounds();
    }

    public void addSoundName(int raw, String ID) {
        soundNames.put(ID, raw);
    }

    public void initSounds() {
        // Up to 64 streams can play at once.
        soundPool = new SoundPool(64, AudioManager.STREAM_MUSIC, 50);
        soundPoolMap = new HashMap<String, Integer>();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (Sound.this) {
                    Integer loop = waiting.remove(sampleId);
                    if (loop != null && status == 0)
                        pool.play(sampleId, streamVolume, streamVolume, 1, loop, 1f);
                }
            }
        });
        AudioManager mgr = (AudioManager) Me2DroidActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Read once here, so later changes to the system volume are not picked up.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Load a raw sound resource and register it under the ID
     */
    public void loadSfx(int raw, String ID) {
        soundPoolMap.put(ID, soundPool.load(Me2DroidActivity.getInstance(), raw, 1));
    }

    /**
     * Play a sound via the ID, loading it first if needed; loading is asynchronous, so a first play
     * starts when the sample has loaded.
     */
    public synchronized void play(String sound, int loop) {
        // The ID must already be registered through addSoundName or loadSfx. Otherwise the missing
        // Integer is unboxed and throws NullPointerException.
        if (soundPoolMap.get(sound) == null) {
            loadSfx(soundNames.get(sound), sound);
            waiting.put(soundPoolMap.get(sound), loop);
            return;
        }
        // For loop, 0 plays once and -1 repeats forever.
        soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, loop, 1f);
    }
}
