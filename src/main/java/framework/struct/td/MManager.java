/*
 * Creates media players for sound effects and limits how many overlap. Sounds listed in soundNames
 * are tracked with their start times, and a new one is refused while five or more tracked sounds
 * are still within their recorded length. The one-argument createPlayer skips sound entirely
 * during speed-up, closes finished one-shot players and starts the new one.
 */
package framework.struct.td;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.brirolix.impl.AndroidVolumeControl;

public class MManager {// 音乐管理器
	public static String[] soundNames = new String[] { // 保留常载发生频繁声音
			"/rpg/sound/explo0.ogg", // 小爆炸声都是必须的
			"/rpg/sound/laser1.ogg", "/rpg/sound/cannon2.ogg",// 武器声音
			"/rpg/sound/laser2.ogg", "/rpg/sound/cannon1.ogg",
			"/rpg/sound/laser0.ogg", "/rpg/sound/machinegun.ogg",
			"/rpg/sound/missile.ogg", "/rpg/sound/frost.ogg",
	};
	/**
	 * Lengths per soundNames entry, compared with elapsed milliseconds; each is replaced by the
	 * player's reported duration, when known, once created.
	 */
	public static long[] soundLen = new long[] { 2223, 2507, 3169, 2124, 824,
			591, 352, 824, 638, };

	/**
	 * Parallel vectors, where entry i pairs a soundNames index with its start time in
	 * milliseconds.
	 */
	public static Vector playNameIndex = new Vector();
	public static Vector playTime = new Vector();
	/** One-shot players started by createPlayer(String); each is closed once it has stopped. */
	public static Vector started = new Vector();

	public static Player createPlayer(String name, int loop) {
		int playIndex = -1;// 标示用于优化是需要
		for (int i = 0; i < soundNames.length; i++) {
			if (soundNames[i].equals(name)) {
				playIndex = i;
				break;
			}
		}

		if (playIndex != -1) {// 是优化声音
			int onPlay = 0;
			// Expired entries are dropped, and i-- re-checks the element that shifts into slot i.
			// For example, an explo0 entry started 3000 ms ago exceeds its 2223 ms and is removed.
			for (int i = 0; i < playNameIndex.size(); i++) {
				long time = System.currentTimeMillis()
						- ((Long) playTime.elementAt(i)).longValue();
				int id = ((Integer) playNameIndex.elementAt(i)).intValue();
				if (time > soundLen[id]) {// 此声音已经播放结束
					playNameIndex.removeElementAt(i);
					playTime.removeElementAt(i);
					i--;
				} else {
					onPlay++;
				}
			}

			// 检测是否播放声音函数已经达到最大
			if (onPlay >= 5) {
				// When five or more tracked sounds are still playing, no player is created and
				// null is returned.
				return null;
			}

			// 已经开始播放此声音，记录启动时间
			playNameIndex.addElement(new Integer(playIndex));
			playTime.addElement(new Long(System.currentTimeMillis()));
		}

		Player sound = null;
		try {
			sound = Manager.createPlayer(name);
			new AndroidVolumeControl().setLevel(70);
			sound.realize();
			sound.prefetch();
			sound.setLoopCount(loop);

			// 记录此声音的真实播放时长: getDuration is in microseconds, -1 when unknown
			long duration = sound.getDuration();
			if (playIndex != -1 && duration > 0) {
				// For example, a duration of 2223000 microseconds stores 2223 ms.
				soundLen[playIndex] = duration / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sound;
	}

	public static synchronized void createPlayer(String name) {
		if (TDMapMananer.speedUp) {// 快速播放
			return;
		}
		// Walked backwards so that removals don't shift entries not yet checked.
		for (int i = started.size() - 1; i >= 0; i--) {
			Player p = (Player) started.elementAt(i);
			if (p.getState() != Player.STARTED) {
				p.close();
				started.removeElementAt(i);
			}
		}
		Player sound = createPlayer(name, 1);
		if (sound != null) {
			try {
				sound.start();
				started.addElement(sound);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
