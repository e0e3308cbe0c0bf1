package framework.map;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import cat.platform.j2me.MainLet;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.notifier.BoxNotify;
import framework.notifier.InfoNotify;
import framework.struct.rpg.LeftMenu;
import framework.struct.rpg.RPGCoverManager;
import framework.struct.rpg.RPGLet;
import framework.struct.rpg.RPGSimpleGame;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The map jobs, played with keys through the port on map01 (format in the README): start (0,0),
 * a road down column 0 to the way out at (0,9), a tree at (4,0), 侠女 on (1,2), the box of
 * Box.bin on (3,2), the event evt01 on (2,1).
 */
@RunWith(MidpRunner.class)
public class MapJobsTest {
	static final int FIRE = -5, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_L = -6, SOFT_R = -7;
	Device d;
	MapManager mm;

	interface Done {
		boolean get() throws Exception;
	}

	/** Presses key, held long enough for a slow frame, until done (at most five times). */
	void press(int key, Done done) throws Exception {
		for (int i = 0; i < 5 && !done.get(); i++) {
			Display.getCurrentDisplayAccess().keyPressed(key);
			d.pause(300);
			Display.getCurrentDisplayAccess().keyReleased(key);
			d.pause(200);
		}
		assertTrue("key " + key, done.get());
	}

	int cover() throws Exception {
		return SimpleGame.instance.cover.getClass().getField("state").getInt(SimpleGame.instance.cover);
	}

	/** Title: no music, skip the CG, the entry `right` steps right of 新游戏, Fire. */
	void title(Class<? extends MIDlet> let, int right) throws Exception {
		CoverManager.logoLimit = RPGCoverManager.logoLimit = 0;
		d = Device.start(Me2DroidActivity.class, let);
		for (int i = 0; i < 100 && cover() != CoverManager.MUSIC; i++)
			d.pause(100);
		press(SOFT_R, () -> cover() != CoverManager.MUSIC);
		press(SOFT_R, () -> cover() == CoverManager.MENU_NEW);
		for (int i = 0; i < right; i++) {
			int s = cover();
			press(RIGHT, () -> cover() != s);
		}
		int s = cover();
		press(FIRE, () -> cover() != s || SimpleGame.instance.mm.getMainHero() != null);
	}

	/** A new game of let, once the map runs and the welcome notice has gone. */
	Role newGame(Class<? extends MIDlet> let) throws Exception {
		title(let, 0);
		onMap();
		return mm.getMainHero();
	}

	void onMap() {
		for (int i = 0; i < 100 && (SimpleGame.instance.curr != SimpleGame.instance.mm || Global.currNotify != null); i++)
			d.pause(100);
		mm = SimpleGame.instance.mm;
	}

	/** Holds key until the hero sets off (or 2 s), then waits until it stands again; times over. */
	void step(int key, int times) {
		for (int n = 0; n < times; n++) {
			Display.getCurrentDisplayAccess().keyPressed(key);
			for (int i = 0; i < 40 && mm.getMainHero().isStand(); i++)
				d.pause(50);
			Display.getCurrentDisplayAccess().keyReleased(key);
			for (int i = 0; i < 40 && !mm.getMainHero().isStand(); i++)
				d.pause(50);
			d.pause(100);
		}
	}

	static void assertTile(String map, int tx, int ty, MapManager mm) {
		Role h = mm.getMainHero();
		assertEquals(map + " " + tx + "," + ty, mm.map.mapName + " " + h.x / 32 + "," + h.y / 32);
	}

	@Test
	public void newGameWalksAndStopsAtTree() throws Exception {
		newGame(RPGLet.class);
		assertTile("map01", 0, 0, mm);
		step(RIGHT, 5);
		assertTile("map01", 3, 0, mm);
	}

	@Test
	public void viewFollowsHero() throws Exception {
		Role hero = newGame(RPGLet.class);
		assertEquals(0, mm.map.viewY);
		step(DOWN, 6);
		assertEquals(hero.y - Global.scrHeight / 2, mm.map.viewY);
		assertTrue(mm.map.viewY > 0);
	}

	/** The most white name pixels above 侠女's head in ten looks at the back buffer. */
	int namePixels() {
		int max = 0;
		for (int k = 0; k < 10; k++) {
			d.pause(50);
			Bitmap b = d.buffer();
			int n = 0;
			for (int y = 40; y < 64; y++)
				for (int x = 20; x < 76; x++)
					if ((b.getPixel(x, y) & 0xffffff) == 0xffffff)
						n++;
			max = Math.max(max, n);
		}
		return max;
	}

	@Test
	public void npcNameShowsWhenClose() throws Exception {
		newGame(RPGLet.class);
		assertEquals(0, namePixels());
		step(DOWN, 2);
		assertTrue(namePixels() > 0);
	}

	@Test
	public void fireOpensBoxAndNoticeListsItsGoods() throws Exception {
		newGame(RPGLet.class);
		step(RIGHT, 3);
		step(DOWN, 2);
		assertTile("map01", 3, 1, mm);
		press(FIRE, () -> Global.boxList[0].isOpen);
		Field f = BoxNotify.class.getDeclaredField("lines");
		f.setAccessible(true);
		String lines = Arrays.toString((String[]) f.get(Global.currNotify));
		assertTrue(lines, lines.contains("金创药 x" + Global.itemList[0].getValue()));
		assertTrue(lines, lines.contains("金钱 x" + Global.money));
	}

	@Test
	public void eventRunsItsScript() throws Exception {
		newGame(RPGLet.class);
		step(RIGHT, 2);
		assertEquals(0, Global.money);
		step(DOWN, 1);
		d.pause(200);
		assertEquals(20, Global.money);
		assertEquals("你捡到了20文钱", ((InfoNotify) Global.currNotify).text);
	}

	@Test
	public void linkGoesToMap02AndBack() throws Exception {
		newGame(RPGLet.class);
		step(DOWN, 9);
		onMap();
		assertTile("map02", 1, 5, mm);
		step(LEFT, 1);
		onMap();
		assertTile("map01", 0, 8, mm);
	}

	@Test
	public void continueAfterSavePutsHeroBack() throws Exception {
		newGame(RPGLet.class);
		step(DOWN, 3);
		step(RIGHT, 1);
		// menu, 系统 tab, 保存游戏 (entry 3)
		LeftMenu left = ((RPGSimpleGame) SimpleGame.instance).left;
		press(SOFT_L, () -> SimpleGame.instance.curr == left);
		press(LEFT, () -> left.state == LeftMenu.MENU_SYSTEM);
		Field select = LeftMenu.class.getDeclaredField("systemSelect");
		select.setAccessible(true);
		for (int i = 1; i <= 3; i++) {
			int n = i;
			press(DOWN, () -> select.getInt(left) == n);
		}
		// Global keeps an earlier test's slot; this test's files start empty
		Global.rmsExists[0] = false;
		press(FIRE, () -> Global.rmsExists[0]);
		title(RPGLet.class, 1);
		press(FIRE, () -> SimpleGame.instance.mm.getMainHero() != null);
		onMap();
		assertTile("map01", 1, 3, mm);
	}

	/** The left soft key on the map of a game without the RPG's menu leaves the map running. */
	@Test
	public void leftSoftKeyOnPlainGameMap() throws Exception {
		newGame(MainLet.class);
		Display.getCurrentDisplayAccess().keyPressed(SOFT_L);
		d.pause(300);
		Display.getCurrentDisplayAccess().keyReleased(SOFT_L);
		step(DOWN, 1);
		assertTile("map01", 0, 1, mm);
	}

	/** A road of 600 tiles: both path searches give the whole of it. */
	@Test
	public void pathAlongLongRoad() {
		MapManager m = new MapManager(null);
		m.map.tileXSum = 600;
		m.map.tileYSum = 1;
		m.map.pass = new byte[1][600];
		Role r = new Role(0, null, m.entity, m.map);
		r.setLocation(PMap.tileWH / 2, PMap.tileWH / 2);
		assertTrue(r.canWalkTo(599 * PMap.tileWH, 0));
		r.walkTo(599 * PMap.tileWH, 0);
		assertEquals(600, r.path.length);
	}
}
