package org.brirolix.xeno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.brirolix.Device;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(org.brirolix.MidpRunner.class)
public class SoundTest {

	@Test
	public void playsARegisteredSound() throws Exception {
		Device.start(Me2DroidActivity.class);
		Sound sound = new Sound();
		sound.addSoundName(R.raw.btn, "btn");
		sound.play("btn", 0);

		Field f = Sound.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		assertTrue(shadowOf((SoundPool) f.get(sound)).wasResourcePlayed(R.raw.btn));
	}
}
