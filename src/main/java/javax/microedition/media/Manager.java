package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.brirolix.impl.AndroidMediaPlayer;
import org.brirolix.xeno.Me2DroidActivity;

/**
 * Makes players over android.media.MediaPlayer on the music stream. They are left unprepared:
 * AndroidMediaPlayer.realize() prepares them.
 */
public class Manager {

	/**
	 * The locator is a path in the app's assets, such as "/rpg/sound/btn.ogg".
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		AssetFileDescriptor afd = Me2DroidActivity.getInstance().getAssets()
				.openFd(locator.startsWith("/") ? locator.substring(1) : locator);
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		return new AndroidMediaPlayer(mp);
	}

	/**
	 * The data is copied to a file in the cache folder for the MediaPlayer, which keeps it open,
	 * so the file is deleted at once.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException,
			MediaException {
		if (stream == null) {
			throw new MediaException("no data for " + type);
		}
		File f = File.createTempFile("player", null, Me2DroidActivity.getInstance().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			byte[] b = new byte[4096];
			for (int n; (n = stream.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		}
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setDataSource(f.getPath());
		f.delete();
		return new AndroidMediaPlayer(mp);
	}
}
