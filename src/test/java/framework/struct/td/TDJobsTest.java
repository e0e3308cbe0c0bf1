/*
 * Drives the tower-defence app end to end under Robolectric, with taps and drags given in game
 * coordinates. Each test starts the activity fresh in start() and reaches the menu. The helpers
 * at(), tap() and drag() turn game points into device pixels. until() polls a condition instead of
 * sleeping a fixed time, so each step waits for the game thread to catch up. get() reads private
 * fields by reflection to watch the cover and map-manager state. play() chains the menu, mission,
 * difficulty and briefing taps into a running first level, which the later tests build on with
 * build(), tower() and enemy().
 */
package framework.struct.td;

import static org.junit.Assert.*;


import framework.Global;
import framework.SimpleGame;
import framework.animation.normal.Playerr;
import framework.map.sprite.Role;
import framework.struct.td.bean.Level;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.achieve.AndroidSystem;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The tower defence as the app starts it, played with taps (at the game's 480x320 coordinates). */
@RunWith(MidpRunner.class)
public class TDJobsTest {
	/**
	 * Set by start(); game, cover and mm are the game singletons read from it after the activity
	 * is up.
	 */
	Device d;
	SimpleGame game;
	TDCover cover;
	TDMapMananer mm;
	@Before
	public void start() {
		// Both statics are set before Device.start, so they are already in place when the game
		// thread first runs; speedUp is static and a previous test can leave it on.
		TDCover.logoLimit = 20;
		TDMapMananer.speedUp = false;
		d = Device.start(Me2DroidActivity.class);
		game = SimpleGame.instance;
		// The casts expect the tower-defence cover and map manager, so a ClassCastException here
		// means the activity started another game.
		cover = (TDCover) game.cover;
		mm = (TDMapMananer) game.mm;
	}

	/**
	 * Polls up to 600 times at 50 ms, about 30 seconds. The final assertTrue evaluates the
	 * condition once more, so a condition that turns true during the last pause still passes.
	 */
	void until(BooleanSupplier c) {
		for (int i = 0; i < 600 && !c.getAsBoolean(); i++)
			d.pause(50);
		assertTrue(c.getAsBoolean());
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, not its superclasses. Any
	 * reflection failure is rethrown unchecked, so the lambdas passed to until() can call this
	 * method.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Device pixels for a game point, as AndroidSystem maps them back. */
	int[] at(int x, int y) {
		AndroidSystem a = AndroidSystem.instance;
		// Ceiling division per axis, then the screen offset. For example, with an 800-pixel-wide
		// screen, x 145 gives (116000 + 479) / 480 = 242, plus offx.
		return new int[]{a.offx + (x * a.screen.width() + 479) / 480, a.offy + (y * a.screen.height() + 319) / 320};
	}

	void tap(int x, int y) {
		int[] p = at(x, y);
		d.tap(p[0], p[1]);
	}

	void drag(int x1, int y1, int x2, int y2) {
		int[] p = at(x1, y1), q = at(x2, y2);
		d.drag(p[0], p[1], q[0], q[1]);
	}

	/** Waits for a cover screen to be made and faded in (input is ignored until then). */
	void screen(int state) {
		// All five parts must hold on the same poll; a tap made before then is lost.
		until(() -> game.curr == cover && cover.state == state && get(cover, "ani") != null && (boolean) get(cover, "initFinish")
				&& (int) get(cover, "initStep") == 0);
	}

	void menu() {
		screen(TDCover.MENU_NEW);
	}

	/** New game, the first mission, easy, and the briefing left with a tap. */
	void play() {
		menu();
		// Leads from the menu to mission select.
		tap(145, 158);
		screen(TDCover.MISSION_SELECT);
		// Confirms the mission that is selected, mission 0 unless a drag has moved it.
		tap(420, 294);
		until(() -> cover.state == TDCover.SCREEN_DD_SELECT);
		// The top difficulty button; newGameMissionDifficultyPrepare taps 240,140 instead and gets
		// dd 2.
		tap(240, 52);
		// Waits until the briefing's animation reaches action 3 before tapping, so the tap is not
		// lost.
		until(() -> game.curr == mm && mm.state == TDMapMananer.PREPARE && get(mm, "prepareMenu") != null && ((Playerr) get(mm, "prepareMenu")).currActionId == 3);
		tap(240, 160);
		// State 0 is the playing state that build, upgrade and pause all return to.
		until(() -> mm.state == 0);
	}

	/** Taps the middle of a map tile. */
	void tile(int tx, int ty) {
		// Tiles are 32 pixels, shifted by the map's scroll. For example, tile (10,3) with the view
		// at 0,0 is tapped at (336,112).
		tap(tx * 32 + 16 - mm.map.viewX, ty * 32 + 16 - mm.map.viewY);
	}

	/** A build-menu tap on a tile: the icon, then build. */
	void build(int tx, int ty, int icon) {
		tile(tx, ty);
		until(() -> mm.state == TDMapMananer.BUILD_TOWER);
		// Icon i of the build row sits at x 40 + 44i, so icon 0 is at 40 and icon 9 at 436;
		// 424,304 then confirms the build.
		tap(40 + 44 * icon, 228);
		tap(424, 304);
		until(() -> mm.state == 0);
	}

	BaseTower tower(int tx, int ty) {
		// Walks the map's role list through next and returns the first tower on that tile, or
		// null.
		for (Role r = mm.map.roleList.start; r != null; r = r.next)
			if (r instanceof BaseTower && r.xTile == tx && r.yTile == ty)
				return (BaseTower) r;
		return null;
	}

	/**
	 * The first enemy of that walk type, or null; the tests use 0 for walkers and 1 for flyers.
	 */
	BaseEnemy enemy(int walkType) {
		for (Role r = mm.map.roleList.start; r != null; r = r.next)
			if (r instanceof BaseEnemy && ((BaseEnemy) r).bean.walkType == walkType)
				return (BaseEnemy) r;
		return null;
	}

	@Test
	public void logosIntroAndMenu() {
		// Right after start the cover is still at or before the intro state.
		assertTrue(cover.state <= TDCover.CG);
		until(() -> cover.state == TDCover.CG);
		menu();
		// Reads the game's back buffer, in buffer coordinates, until the menu's colour appears
		// there, which shows the menu was really drawn.
		until(() -> d.buffer().getPixel(80, 95) == 0xff2050a0);
	}

	@Test
	public void newGameMissionDifficultyPrepare() {
		// With mission 1 locked, confirming it must leave the cover on mission select.
		mm.levelOpen[1] = false;
		menu();
		tap(145, 158);
		screen(TDCover.MISSION_SELECT);
		// a short drag of 40 px slides back onto 0 exactly, and the long one after it still slides
		drag(300, 200, 340, 200);
		until(() -> (int) get(cover, "bgOffsetX") == 0);
		// The long right-to-left drag moves the selection to mission 1.
		drag(400, 200, 100, 200);
		until(() -> cover.selctedMission == 1);
		tap(420, 294);
		// A fixed wait, because asserting that nothing happened cannot poll for a change.
		d.pause(300);
		assertEquals(TDCover.MISSION_SELECT, cover.state);
		drag(100, 200, 400, 200);
		until(() -> cover.selctedMission == 0);
		tap(420, 294);
		until(() -> cover.state == TDCover.SCREEN_DD_SELECT);
		tap(240, 140);
		// The same briefing wait as in play().
		until(() -> game.curr == mm && mm.state == TDMapMananer.PREPARE && get(mm, "prepareMenu") != null && ((Playerr) get(mm, "prepareMenu")).currActionId == 3);
		assertEquals(2, mm.dd);
		tap(240, 160);
		until(() -> mm.state == 0);
	}

	@Test
	public void towerOnBlockBlockOnGroundRefusedAndRemoved() {
		play();
		// The tower costs 50 of the starting 200, leaving 150.
		build(10, 3, 0);
		assertNotNull(tower(10, 3));
		assertEquals(150, mm.money);
		// Icon 9 puts a block on an open tile for 10: pass is indexed [row][column] and becomes 2.
		build(5, 5, 9);
		assertEquals(2, mm.map.pass[5][5]);
		assertEquals(140, mm.money);
		// On this tile the block is refused, so both pass and money stay as they were.
		build(10, 6, 9);
		assertEquals(0, mm.map.pass[6][10]);
		assertEquals(140, mm.money);
		// The same icon on the block's own tile removes it again.
		build(5, 5, 9);
		assertEquals(0, mm.map.pass[5][5]);
		assertNull(tower(5, 5));
	}

	@Test
	public void upgradeAndSell() {
		play();
		// Enough money for every upgrade. The tower leaves 950, and the three upgrades cost 40 +
		// 40 + 30 = 110, so 840 should remain.
		mm.money = 1000;
		build(10, 3, 0);
		BaseTower t = tower(10, 3);
		int[][] at = {{385, 134}, {385, 184}, {385, 234}};
		for (int[] b : at) {
			tile(10, 3);
			until(() -> mm.state == TDMapMananer.UPDATE_TOWER);
			tap(b[0], b[1]);
			until(() -> mm.state == 0);
		}
		assertEquals(1, t.attLv);
		assertEquals(1, t.speedLv);
		assertEquals(1, t.rangeLv);
		assertEquals(950 - 40 - 40 - 30, mm.money);
		tile(10, 3);
		until(() -> mm.state == TDMapMananer.UPDATE_TOWER);
		// The sell button; afterwards the tile reads 2 and part of the cost comes back, so money
		// rises above 840.
		tap(284, 68);
		until(() -> mm.state == 0);
		assertNull(tower(10, 3));
		assertEquals(2, mm.map.pass[3][10]);
		assertTrue(mm.money > 840);
	}

	@Test
	public void wavesWalkFlyAndKillsPay() throws Exception {
		play();
		// The handler is private to mm. request(0, 1) is given level 0 and wave 1.
		EnemyHandler h = (EnemyHandler) get(mm, "handler");
		h.request(0, 1);
		build(10, 5, 0);
		build(10, 7, 0);
		// The fast-forward button at the top.
		tap(390, 14);
		assertTrue(TDMapMananer.speedUp);
		// The walker must be past x 64 and have a path before the flyer is checked.
		until(() -> enemy(0) != null && enemy(0).x > 64 && enemy(0).path != null);
		until(() -> enemy(1) != null);
		BaseEnemy fly = enemy(1);
		int x = fly.x;
		// The flyer has moved.
		until(() -> fly.x != x);
		// Two towers took the money to 100, so anything above that means a kill has paid.
		until(() -> mm.money > 100 && mm.score > 0);
	}

	@Test
	public void gameOverWhenLivesRunOut() {
		play();
		// With one life left, the first enemy that gets through ends the game; fast-forward makes
		// that come sooner.
		mm.life = 1;
		tap(390, 14);
		screen(TDCover.SCREEN_GAMEOVER);
		tap(240, 264);
		menu();
	}

	@Test
	public void lastWaveWinsOpensNextAndTakesAName() throws Exception {
		play();
		// Locked first, so the assertion after the win shows that winning opened mission 1.
		mm.levelOpen[1] = false;
		EnemyHandler h = (EnemyHandler) get(mm, "handler");
		// Level 0's last wave, so clearing it ends the level.
		h.request(0, Level.datas[0].waves - 1);
		// fast-forward, which each enemy that gets through turns off
		until(() -> (TDMapMananer.speedUp = true) && game.curr == cover && cover.state == TDCover.SCREEN_GAMEFINISH);
		screen(TDCover.SCREEN_GAMEFINISH);
		assertTrue(mm.levelOpen[1]);
		assertTrue(mm.score > 0);
		tap(240, 264);
		screen(TDCover.SCREEN_SCORE);
		// A tap on the name screen; the list checked below must then hold a name starting
		// "a.Lv:1[easy]".
		tap(24, 114);
		tap(240, 264);
		screen(TDCover.SCREEN_GLO_LIST);
		assertTrue(java.util.Arrays.stream(mm.localName).anyMatch(n -> n != null && n.startsWith("a.Lv:1[easy]")));
	}

	@Test
	public void pauseMenuSaveContinueRestartMainAndContinueFromMenu() {
		play();
		build(10, 3, 0);
		// Two pause-menu buttons. After both have been tapped, save slot 0 must exist.
		int[][] buttons = {{240, 78}, {240, 178}};
		for (int[] b : buttons) {
			// The pause button, in the top bar.
			tap(329, 14);
			until(() -> mm.state == TDMapMananer.PAUSE);
			d.pause(300);
			tap(b[0], b[1]);
			until(() -> mm.state == 0);
		}
		assertTrue(Global.rmsExists[0]);
		tap(329, 14);
		d.pause(300);
		// Restart: back to the briefing, without the tower, and with the starting 200.
		tap(240, 128);
		until(() -> mm.state == TDMapMananer.PREPARE && tower(10, 3) == null);
		assertEquals(200, mm.money);
		until(() -> ((Playerr) get(mm, "prepareMenu")).currActionId == 3);
		tap(240, 160);
		until(() -> mm.state == 0);
		tap(329, 14);
		d.pause(300);
		// To the main menu. There, dd is changed and continue is tapped; the save brings back the
		// tower, 150 and dd 0.
		tap(240, 228);
		menu();
		mm.dd = 4;
		tap(145, 108);
		until(() -> game.curr == mm && tower(10, 3) != null);
		assertEquals(150, mm.money);
		assertEquals(0, mm.dd);
	}

	/** The game's music plays on a music stream that is not muted. */
	boolean musicHeard() throws Exception {
		// The field is looked up on SimpleGame itself, because get() on a subclass instance would
		// not find a field declared in SimpleGame.
		Field f = SimpleGame.class.getDeclaredField("music");
		f.setAccessible(true);
		MediaPlayer mp = (MediaPlayer) get(get(f.get(game), "sound"), "mediaPlayer");
		// Music counts as heard only when the player is playing and the music stream's volume is
		// above zero.
		return mp.isPlaying() && d.activity.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
	}

	@Test
	public void soundFastForwardAndScrollInPlay() throws Exception {
		// Gives every data source a 100-second length, so the shadow player can prepare it and is
		// still playing when checked.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		// Sound starts off, so the first tap on the sound button turns it on.
		Global.enableSound = false;
		play();
		// The sound toggle, at the right of the top bar.
		tap(450, 14);
		until(() -> Global.enableSound);
		assertTrue(musicHeard());
		tap(450, 14);
		until(() -> !Global.enableSound);
		assertFalse(musicHeard());
		tap(390, 14);
		until(() -> TDMapMananer.speedUp);
		tap(390, 14);
		until(() -> !TDMapMananer.speedUp);
		// Dragging up and to the left scrolls the map, so both view offsets grow above 0.
		drag(400, 266, 200, 200);
		until(() -> mm.map.viewX > 0 && mm.map.viewY > 0);
	}

	@Test
	public void rankingAwardsHelpAboutAndMenuSound() {
		menu();
		boolean sound = Global.enableSound;
		tap(334, 108);
		until(() -> Global.enableSound != sound);
		// The in-memory flag is put back, so only reloading the saved profile can bring back the
		// toggled value.
		Global.enableSound = sound;
		mm.loadUserRMS();
		assertNotEquals(sound, Global.enableSound);
		tap(334, 108);
		until(() -> Global.enableSound == sound);
		// Each row holds a menu button point and the cover state it should open.
		int[][] pages = {{145, 258, TDCover.SCREEN_GLO_LIST}, {145, 208, TDCover.SCREEN_HELP}, {334, 158, TDCover.SCREEN_ABOUT}};
		for (int[] p : pages) {
			tap(p[0], p[1]);
			screen(p[2]);
			if (p[2] == TDCover.SCREEN_GLO_LIST) {
				// The list's two tabs, at the top right and top left.
				tap(430, 12);
				until(() -> (int) get(cover, "listType") == 1);
				tap(50, 12);
				until(() -> (int) get(cover, "listType") == 0);
			}
			tap(240, 264);
			menu();
		}
	}

	@Test
	public void exitSavesTheProfileAndEnds() {
		menu();
		// Set only in memory; clearing it and reloading after exit shows that exit saved it.
		mm.awards[3] = true;
		tap(334, 208);
		until(() -> cover.state == TDCover.SCREEN_EXIT);
		// Confirms exit, after which the activity must be finishing.
		tap(184, 186);
		until(() -> d.activity.isFinishing());
		mm.awards[3] = false;
		mm.loadUserRMS();
		assertTrue(mm.awards[3]);
	}
}
