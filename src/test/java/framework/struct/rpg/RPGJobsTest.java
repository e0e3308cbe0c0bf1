package framework.struct.rpg;

import static framework.struct.rpg.RPGBattleManager.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import cat.platform.j2me.MainLet;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.animation.normal.Playerr;
import framework.cover.CoverManager;
import framework.map.sprite.Role;
import framework.snd.MediaPlayer;
import framework.struct.arpg.ARPGLet;
import framework.struct.arpg.N00;
import framework.util.Tool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.brirolix.Device;
import org.brirolix.MidpRunner;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The RPG's title, menu and battle, and the ARPG's and the plain game's map, played with keys. */
@RunWith(MidpRunner.class)
public class RPGJobsTest {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_L = -6, SOFT_R = -7, STAR = 42;
	Device d;
	SimpleGame game;

	/** Starts the MIDlet and waits for the music question (RPGCoverManager has its own state). */
	void start(Class<? extends MIDlet> midlet) {
		d = Device.start(Me2DroidActivity.class, midlet);
		game = SimpleGame.instance;
		until(() -> game.cover instanceof RPGCoverManager ? ((RPGCoverManager) game.cover).state == CoverManager.MUSIC
				: ((CoverManager) game.cover).state == CoverManager.MUSIC);
	}

	/** Music off, skip the CG, then 新游戏 (or 继续游戏, which starts one when nothing is saved). */
	void newGame(boolean viaContinue) {
		key(SOFT_R);
		key(SOFT_R);
		if (viaContinue) {
			key(RIGHT);
			key(FIRE);
		}
		key(FIRE);
		until(() -> game.curr == game.mm && game.mm.getMainHero().isVisible());
	}

	void key(int code) {
		d.hold(code);
	}

	void until(BooleanSupplier c) {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++)
			d.pause(50);
		assertTrue(c.getAsBoolean());
	}

	/** RIGHT until the hero has walked (a notice may take the first press). */
	void walkRight(Role hero) {
		int x = hero.x;
		for (int i = 0; i < 10 && hero.x == x; i++)
			key(RIGHT);
		assertTrue(hero.x > x);
	}

	void until(SubSys s) {
		until(() -> game.curr == s);
	}

	/** '*' starts a battle: once its heroes are loaded it asks hero 0 for a command. */
	void startBattle(RPGBattleManager b) {
		key(STAR);
		until(() -> game.curr == b && b.heroAni != null && b.heroAni[0] != null);
		assertEquals(PREPARE, b.state);
	}

	/** The strings a paint draws with Graphics.drawString; "L:" marks those anchored LEFT. */
	static List<String> texts(SubSys s) {
		List<String> out = new ArrayList<>();
		s.paint(new Graphics(new android.graphics.Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawString(String str, int x, int y, int anchor) {
				out.add(((anchor & LEFT) != 0 ? "L:" : "") + str);
			}
		});
		return out;
	}

	/** The screen painted into an image of its own: true if a pixel of x0..x1, y0..y1 is rgb. */
	static boolean shows(SubSys b, int rgb, int x0, int y0, int x1, int y1) {
		return shows(b, p -> (p & 0xffffff) == rgb, x0, y0, x1, y1);
	}

	/** The same for a pixel that passes c. */
	static boolean shows(SubSys b, IntPredicate c, int x0, int y0, int x1, int y1) {
		Image img = Image.createImage(480, 320);
		b.paint(img.getGraphics());
		int[] px = new int[480 * 320];
		img.getRGB(px, 0, 480, 0, 0, 480, 320);
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (c.test(px[y * 480 + x]))
					return true;
		return false;
	}

	@Test
	public void titleMenu() {
		d = Device.start(Me2DroidActivity.class, RPGLet.class);
		game = SimpleGame.instance;
		RPGCoverManager cover = (RPGCoverManager) SimpleGame.instance.cover;
		assertEquals(RPGCoverManager.LOGO, cover.state);
		until(() -> cover.state == RPGCoverManager.MUSIC);
		key(FIRE);
		assertTrue(Global.enableSound);
		key(SOFT_R);
		assertEquals(RPGCoverManager.MENU_NEW, cover.state);
		key(LEFT);
		assertEquals(RPGCoverManager.MENU_EXIT, cover.state);
		for (int i = 0; i < 3; i++)
			key(RIGHT);
		key(FIRE);
		assertFalse(Global.enableSound);
		key(DOWN);
		key(FIRE);
		assertEquals(RPGCoverManager.SCREEN_HELP, cover.state);
		key(DOWN);
		assertEquals(Math.min(1, RPGCoverManager.pageSum - 1), cover.helpPage);
		key(SOFT_R);
		key(RIGHT);
		key(FIRE);
		assertEquals(RPGCoverManager.SCREEN_ABOUT, cover.state);
		key(SOFT_R);
		key(RIGHT);
		key(FIRE);
		// the left soft key (Confirm) quits, and its label says so
		assertEquals("[L:退出游戏, 继续游戏]", texts(cover).toString());
		key(SOFT_R);
		assertEquals(RPGCoverManager.MENU_EXIT, cover.state);
		key(FIRE);
		key(SOFT_L);
		until(() -> d.activity.isFinishing());
	}

	@Test
	public void gameMenu() {
		start(RPGLet.class);
		newGame(true);
		LeftMenu left = ((RPGSimpleGame) game).left;
		for (int i = 0; i < 20 && game.curr != left; i++)
			key(SOFT_L);
		assertTrue(texts(left).contains("L:主角1"));
		// the tab title 状态, drawn in the image font's white
		assertTrue(shows(left, 0xffffff, 52, 28, 80, 42));
		key(DOWN);
		assertTrue(texts(left).contains("L:主角2"));
		key(RIGHT);
		key(DOWN);
		key(FIRE);
		// the pop-up's first row, 更换, in the image font's light grey
		assertTrue(shows(left, p -> (p & 0xc0c0c0) == 0xc0c0c0, 226, 118, 254, 132));
		key(FIRE);
		assertEquals(LeftMenu.MENU_EQUIP_SELECT, left.state);
		key(SOFT_R);
		key(SOFT_R);
		key(UP);
		key(RIGHT);
		key(FIRE);
		key(FIRE);
		assertEquals(LeftMenu.MENU_ITEM_USE, left.state);
		key(SOFT_R);
		key(SOFT_R);
		key(RIGHT);
		assertTrue(texts(left).containsAll(List.of("Fire", "Ice", "Thunder")));
		// at level 9 a hero knows two of them: two rows, the cursor on either
		RPGHero[] heroes = ((RPGSimpleGame) game).hero;
		heroes[0].level = heroes[1].level = 9;
		assertTrue(texts(left).containsAll(List.of("Fire", "Ice")));
		key(DOWN);
		assertTrue(texts(left).containsAll(List.of("Fire", "Ice")));
		heroes[0].level = heroes[1].level = 12;
		key(RIGHT);
		assertEquals(LeftMenu.MENU_SYSTEM, left.state);
		// 声音, 保存游戏, 读取游戏, 退出游戏
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertTrue(Global.enableSound);
		key(DOWN);
		key(FIRE);
		assertTrue(Global.rmsExists[0]);
		key(DOWN);
		key(FIRE);
		until(game.mm);
		key(SOFT_L);
		until(left);
		key(DOWN);
		key(FIRE);
		until(game.cover);
		// the title is back on the continue screen it was left on: 5 loads the save
		key(FIRE);
		until(game.mm);
		key(SOFT_L);
		until(left);
		key(DOWN);
		key(FIRE);
		until(game.mm);
		key(SOFT_L);
		until(left);
		key(SOFT_R);
		until(game.mm);
	}

	@Test
	public void battle() throws Exception {
		// a device's decoder: every sound plays
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		start(RPGLet.class);
		newGame(false);
		RPGSimpleGame rpg = (RPGSimpleGame) game;
		RPGBattleManager b = rpg.btm;
		startBattle(b);
		// its music, /rpg/sound/1.mid, is loaded
		Field music = SimpleGame.class.getDeclaredField("music"), sound = MediaPlayer.class.getDeclaredField("sound");
		music.setAccessible(true);
		sound.setAccessible(true);
		assertNotNull(sound.get(music.get(game)));
		key(RIGHT);
		assertTrue(shows(b, 0xe0a020, 275, 247, 275, 247)); // 怒杀 lit
		assertTrue(shows(b, 0xffffff, 226, 217, 254, 231)); // and named in the label box
		key(LEFT);
		// attack: hero 0 dashes, strikes and comes back; then hero 1's panel (HP 100/138 fills
		// past x 128, hero 0's 100/160 does not)
		key(FIRE);
		assertEquals(HERO_ATT_SELECT_ENEMY, b.state);
		key(DOWN);
		key(FIRE);
		until(() -> b.state == PREPARE);
		assertTrue(shows(b, 0xd03030, 128, 11, 128, 11));
		// EXP 100/200: the number goes on past the bar's fill
		assertTrue(shows(b, 0xffffff, 106, 43, 126, 51));
		// the enemies' turn: each dashes to a hero and strikes (this seed makes all three attack)
		Tool.random = new Random(12);
		key(FIRE);
		key(FIRE);
		until(() -> b.state == ENEMY_ATT);
		until(() -> b.state == PREPARE);
		// magic: hero 0 casts Fire, hero 1 Ice, each with its own animation
		key(LEFT);
		key(FIRE);
		assertEquals(HERO_SELECT_MAGIC, b.state);
		key(FIRE);
		key(FIRE);
		until(() -> b.state == PREPARE);
		key(FIRE);
		key(DOWN);
		key(FIRE);
		key(FIRE);
		until(() -> Playerr.loadedActionFile.contains("/rpg/sprite/Ice.bin"));
		until(() -> b.state == PREPARE);
		// item, on hero 1
		key(DOWN);
		key(FIRE);
		assertEquals(HERO_SELECT_MEDC, b.state);
		key(FIRE);
		key(DOWN);
		key(FIRE);
		until(() -> b.state == PREPARE);
		// rage kill: every enemy's hp floats up as a number, then the win
		key(RIGHT);
		key(RIGHT);
		key(UP);
		key(FIRE);
		assertTrue(shows(b, 0xff4020, 50, 0, 130, 250));
		until(game.mm);
		// a second battle, left by escaping
		startBattle(b);
		key(DOWN);
		for (int i = 0; i < 20 && game.curr == b; i++) {
			until(() -> b.state == PREPARE || game.curr != b);
			if (game.curr == b)
				key(FIRE);
		}
		assertSame(game.mm, game.curr);
		// a lost battle goes back to the title
		startBattle(b);
		rpg.hero[0].hp = rpg.hero[1].hp = 0;
		key(LEFT);
		key(FIRE);
		key(FIRE);
		until(game.cover);
		// the next battle still opens on hero 0's commands (in startBattle); at level 9 hero 0
		// knows two spells, and the player owns two kinds of item, then none
		rpg.hero[0].hp = rpg.hero[1].hp = 100;
		rpg.hero[0].level = 9;
		key(FIRE);
		until(() -> game.curr == game.mm && game.mm.getMainHero().isVisible());
		// the escapes' notices and the new game's run out (the last would take a key)
		until(() -> Global.currNotify == null && Global.notify.isEmpty());
		startBattle(b);
		key(LEFT);
		key(UP);
		key(FIRE);
		assertEquals(List.of("Fire", "Ice"), texts(b));
		key(SOFT_R);
		key(DOWN);
		Field item = RPGBattleManager.class.getDeclaredField("item");
		item.setAccessible(true);
		Vector<?> items = (Vector<?>) item.get(b);
		items.setSize(2);
		key(FIRE);
		List<String> two = List.of(Global.itemList[0].name, Global.itemList[1].name);
		assertEquals(two, texts(b));
		key(DOWN);
		assertEquals(two, texts(b));
		key(SOFT_R);
		items.setSize(0);
		key(FIRE);
		assertEquals(PREPARE, b.state);
	}

	@Test
	public void arpgAndPlainHero() {
		start(ARPGLet.class);
		newGame(false);
		Role n00 = game.mm.getMainHero();
		assertTrue(n00 instanceof N00);
		assertEquals("/rpg/sprite/N00.bin", n00.anim.ag.path);
		walkRight(n00);
		// Fire: 攻击1右 plays once, moving the hero by its row (2 on its second frame); then it
		// stands facing right (action 3)
		until(n00::isStand);
		int x1 = n00.x;
		d.key(FIRE);
		until(() -> n00.x == x1 + 2 && n00.anim.currActionId == 3);
		d.pause(500);
		assertEquals(x1 + 2, n00.x);
		start(MainLet.class);
		newGame(false);
		Role hero = game.mm.getMainHero();
		assertEquals(Role.class, hero.getClass());
		walkRight(hero);
	}
}
