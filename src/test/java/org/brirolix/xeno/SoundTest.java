/*
 * Registers a raw resource under a name with Sound, plays it, and checks through the SoundPool
 * shadow that the play waits for the load callback and then uses the loop count given. The pool is
 * read from Sound's private soundPool field by reflection.
 */
package org.brirolix.xeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.brirolix.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(org.brirolix.MidpRunner.class)
public class SoundTest {

	@Test
	public void playsARegisteredSoundOnceItHasLoaded() throws Exception {
		Device.start(Me2DroidActivity.class);
		Sound sound = new Sound();
		sound.addSoundName(R.raw.btn, "btn");
		sound.play("btn", 2);

		Field f = Sound.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(sound));
		// a device loads the sample on a thread of its own; played before that, it is silent
		assertFalse(pool.wasResourcePlayed(R.raw.btn));
		pool.notifyResourceLoaded(R.raw.btn, true);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.btn).get(0).loop);
		// Once the sample has loaded, a play goes straight to the pool.
		sound.play("btn", 0);
		assertEquals(2, pool.getResourcePlaybacks(R.raw.btn).size());
	}
}
