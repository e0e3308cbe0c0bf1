/*
 * Checks MIDP audio on Android. Each test starts the activity and gives every shadow MediaPlayer a
 * 150 ms length, then creates players from assets or streams through Manager or the game's
 * MManager. It reads the Android MediaPlayer behind each player by reflection to see whether that
 * player is playing or has been released. It also checks MManager's volume setting and its limit
 * on how many listed sounds can play at once.
 */
package javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import framework.struct.td.MManager;

import org.brirolix.Device;
import org.brirolix.impl.AndroidMediaPlayer;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(org.brirolix.MidpRunner.class)
public class ManagerTest {

	@Before
	public void setUp() {
		// The shadow player needs media info for each data source before it can prepare; 150 ms is
		// the length of every sound here.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(150, 0));
		Device.start(Me2DroidActivity.class);
	}

	/**
	 * Expects the player to be an AndroidMediaPlayer, and reads its private field.
	 */
	static MediaPlayer androidPlayer(Player p) throws Exception {
		Field f = AndroidMediaPlayer.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(p);
	}

	@Test
	public void playsAnAssetAtTheVolumeControlsLevel() throws Exception {
		AudioManager am = Me2DroidActivity.getInstance().getAudioManager();
		// Lowered first, so the level MManager sets is visible as a change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// as TDCover.playBGM plays its music; MManager asks for level 70 of 100, scaled to the
		// stream's steps
		Player sound = MManager.createPlayer("/rpg/sound/btn.ogg", -1);
		// For example, a stream with 15 steps would give 70 × 15 / 100 = 10.5, which rounds to 11.
		assertEquals(Math.round(70 * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.start();

		assertTrue(androidPlayer(sound).isPlaying());
	}

	@Test
	public void finiteLoopCountPlaysThatManyTimesThenStops() throws Exception {
		Player p = Manager.createPlayer("/rpg/sound/btn.ogg");
		p.realize();
		p.setLoopCount(3);
		p.start();
		// each play takes 150 ms
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertTrue(androidPlayer(p).isPlaying());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(Player.REALIZED, p.getState());
	}

	@Test
	public void streamIsCopiedAndMissingDataThrows() throws Exception {
		Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 1, 2 }), "audio/midi");
		// The stream's data is set as the source right away, so the player is already INITIALIZED.
		assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(androidPlayer(p)).getState());
		p.realize();
		assertEquals(Player.REALIZED, p.getState());
		try {
			// A null stream gives MediaException, while a missing asset gives IOException.
			Manager.createPlayer(null, "audio/midi");
			fail();
		} catch (MediaException e) {
		}
		try {
			Manager.createPlayer("/rpg/sound/none.ogg");
			fail();
		} catch (IOException e) {
		}
	}

	/** A one-shot sound's player is released once it has ended, when the next one starts. */
	@Test
	public void oneShotSoundIsReleasedAfterItEnds() throws Exception {
		// Only players made on the test thread are recorded, leaving out any that other threads
		// create.
		Thread test = Thread.currentThread();
		java.util.List<ShadowMediaPlayer> made = new java.util.ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, s) -> {
			if (Thread.currentThread() == test)
				made.add(s);
		});
		framework.struct.td.TDMapMananer.speedUp = false;
		MManager.createPlayer("/rpg/sound/btn.ogg");
		// 300 ms is past the 150 ms length, so the first sound has ended.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		MManager.createPlayer("/rpg/sound/btn.ogg");
		// Creating the next sound has released the first player, which is now END.
		assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
	}

	/** Five listed sounds play at once at most; each counts for its own length, then frees its place. */
	@Test
	public void listedSoundsAreThrottledForTheirLength() throws Exception {
		// Both lists are static, so entries from earlier tests would otherwise use up places.
		MManager.playNameIndex.removeAllElements();
		MManager.playTime.removeAllElements();
		// One second per sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (int i = 0; i < 5; i++)
			assertNotNull(MManager.createPlayer("/rpg/sound/explo0.ogg", 1));
		// The sixth within that second is refused and returns null.
		assertNull(MManager.createPlayer("/rpg/sound/explo0.ogg", 1));
		// each is a second long
		Thread.sleep(1100);
		// After 1.1 seconds the first five have expired, so there is room again.
		assertNotNull(MManager.createPlayer("/rpg/sound/explo0.ogg", 1));
	}
}
