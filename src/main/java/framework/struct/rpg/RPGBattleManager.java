/*
 * Runs a turn-based battle screen as a state machine. logic() handles one frame of key input or
 * movement for the current state, and paint() draws the background, enemies, heroes and floating
 * numbers, then the state's own drawing. For animated states, that drawing also moves the state to
 * WAIT when the animation ends. initData must run before init, because init fills location arrays
 * sized from the enemyId and heroes set there, and clear releases what init loaded. Turns pass
 * through checkNext, which walks order over the living heroes, then the living enemies, and back,
 * checking for a win or loss on each call.
 */
package framework.struct.rpg;

import framework.Global;
import framework.SubSys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Frame;
import framework.animation.normal.Playerr;
import framework.beans.Item;
import framework.notifier.InfoNotify;
import framework.storage.DataBase;
import framework.util.ImgFont;
import framework.util.Point;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements the SubSys callbacks; the pointer, save and load handlers are empty, so the battle
 * reacts only to the key checks made through Global.
 */
public class RPGBattleManager implements SubSys {
	/**
	 * Values for state, read by the switches in logic() and paint(); WAIT (12) and PREPARE (0) are
	 * declared further down. logic() has no case for HERO_MEDC or HERO_ANGRY, so those two states
	 * advance only from their draw methods during paint.
	 */
	public static final int ENEMY_ATT = 8;
	public static final int ENEMY_MAGIC = 9;
	public static final int HERO_SELECT = 1;
	public static final int HERO_SELECT_MAGIC = 2;
	public static final int HERO_SELECT_MEDC = 3;
	public static final int HERO_MEDC_SELECT_HERO = 5;
	public static final int HERO_MAGIC_SELECT_ENEMY = 6;
	public static final int HERO_MAGIC = 7;
	public static final int HERO_ATT_SELECT_ENEMY = 10;
	public static final int HERO_ATT = 11;
	public static final int HERO_MEDC = 13;
	public static final int HERO_ANGRY = 14;
	/**
	 * Action indices passed to the Playerr sprites; drawHero and drawEnemy put a sprite back on
	 * ANI_STAND once its current action ends.
	 */
	private static final int ANI_STAND = 0;
	private static final int ANI_HURT = 8;
	private static final int ANI_ATT = 10;
	private static final int ANI_MAGIC = 11;
	/**
	 * Screen rectangles from menu frame 17, built in init; entries 1, 2 and 3 hold the HP, MP and
	 * EXP bars that paint() fills.
	 */
	private CollisionArea[] hpAreas;
	public int bgNo;
	public boolean canEscape;
	public RPGEnemy[] enemys;
	public Playerr bg;
	public Playerr[] enemyAni, heroAni;
	public int[] enemyId;
	public Point[] heroLoc, enemyLoc;
	public RPGHero[] heroes;
	/**
	 * Current battle state, one of the constants above; both logic() and paint() switch on it, so
	 * a change made in either takes effect on the next call of the other.
	 */
	public int state;
	/**
	 * Index of the acting hero while isHeroOrder is true, otherwise of the acting enemy; checkNext
	 * is the method that advances it.
	 */
	private int order;
	/**
	 * Starting position of an attack run; the movement is interpolated from it, and it becomes the
	 * actor's location again when the attack ends.
	 */
	private Point enemyLocBackup, heroLocBackup;
	private boolean isHeroOrder = true;// 英雄攻击或魔法,敌人攻击或魔法的切换
	/**
	 * Counts the frames of an attack run from 0 to moveStepLimit; the actor stands
	 * moveStep/moveStepLimit of the way toward its target.
	 */
	private int moveStep;
	/**
	 * Frames spent in WAIT; with waitLimit 20, the 21st call of case_wait resets it and passes the
	 * turn on.
	 */
	private int wait;
	private int waitLimit = 20;
	private int moveStepLimit = 15;
	public static final int WAIT = 12;
	/**
	 * Magic.datas index of the spell, set when a hero confirms a target;
	 * draw_hero_magic_select_enemy, draw_hero_magic and draw_enemy_magic all read it.
	 */
	private int magicId;
	/**
	 * Cursors for the magic list, the item list and the hero that receives an item.
	 */
	private int selectedMagic, selectedItem, medcSelectHero;
	private int selectedEnemy;// 攻击对象目标TODO 英雄默认攻击第一个
	public static final int PREPARE = 0;
	/**
	 * Command menu cursor. 0 is the plain attack and 1 to 4 index prepareInfo, with 1 above 2 on
	 * the left, 3 above 4 on the right and 0 between them.
	 */
	private int actionSelect;
	/**
	 * Remembers whether the last vertical move chose the upper row, so leaving slot 0 sideways
	 * lands on 1 or 3 rather than on 2 or 4.
	 */
	private boolean upSelect = true;
	public Playerr ui;
	private ImgFont imgFont;
	private ImgFont hurtNumFont, hurtNumBigFont, hpNumFont, addNumFont;
	/**
	 * Outcome of the last checkResult call, one of NORESULT, WIN or LOSE.
	 */
	private int result;
	private final static int NORESULT = 0;
	private final static int WIN = 1;
	private final static int LOSE = 2;
	/**
	 * Hero index the acting enemy targets, drawn in enemyChooseAction.
	 */
	private int enemySelectedHero;
	/**
	 * Frame counter for HERO_MEDC; draw_hero_medc moves on to WAIT once it has reached 20.
	 */
	private int medcStep = 0;

	// 有多个菜单布局合在一起看的话麻烦
	/**
	 * 技能，物品，怒杀，逃跑
	 */
	private String[] prepareInfo = { "", "技能", "物品", "怒杀", "逃跑" };

	public final String[] bgName = { "bg0.png",
	};
	private Playerr magicAni;
	/**
	 * Floating NumImg labels; drawNum raises each by 2 pixels per paint and removes it once its
	 * step passes NumImg.StepLimit.
	 */
	private Vector hurtNum = new Vector();
	/**
	 * Screen rectangles of menu frames 0 to 6, rebuilt in init; areas[6] supplies the three list
	 * rows used by the magic and item menus.
	 */
	private CollisionArea[][] areas = new CollisionArea[7][];
	/**
	 * Items offered in the item menu, collected in init from Global.itemList.
	 */
	private Vector item = new Vector();
	public Playerr menu;
	public RPGSimpleGame game;

	public RPGBattleManager(RPGSimpleGame game) {
		this.game = game;
	}

	/**
	 * Dispatches one frame to the handler for state. Global.resetKeyState is then called after
	 * every dispatch, whatever the state.
	 */
	public void logic() {
		switch (state) {
		case WAIT:
			case_wait();
			break;
		case PREPARE:
			case_prepare();
			break;
		case HERO_SELECT:
			case_hero_select();
			break;
		case HERO_SELECT_MAGIC:
			case_hero_select_magic();
			break;
		case HERO_SELECT_MEDC:
			case_hero_select_medc();
			break;
		case HERO_MAGIC:
			case_hero_magic();
			break;
		case HERO_MAGIC_SELECT_ENEMY:
			case_hero_magic_select_enemy();
			break;
		case HERO_ATT_SELECT_ENEMY:
			case_hero_att_select_enemy();
			break;
		case ENEMY_ATT:
			case_enemy_att();
			break;
		case ENEMY_MAGIC:
			case_enemy_magic();
			break;
		case HERO_ATT:
			case_hero_att();
			break;
		case HERO_MEDC_SELECT_HERO:
			case_medc_select_hero();
			break;
		}
		Global.resetKeyState();
	}

	/**
	 * Holds the pause between actions: it counts waitLimit frames, then resets wait and lets
	 * checkNext choose the next actor.
	 */
	private void case_wait() {// TODO 无限循环了？
		if (wait < waitLimit) {
			wait++;
		} else {
			wait = 0;
			checkNext();
		}
	}

	/**
	 * Moves the acting hero in a straight line toward a point 30 pixels right of the selected
	 * enemy, one step per frame. For example, from x 40 toward an enemy at x 150 with limit 15,
	 * step 5 gives 40 + 140*5/15 = 86. When the last step is reached, the attack action starts.
	 * Once that action ends, the hero stands, the enemy plays its hurt action, the saved position
	 * is restored and the state becomes WAIT.
	 */
	private void case_hero_att() {
		heroLoc[order].x = heroLocBackup.x + (enemyLoc[selectedEnemy].x + 30 - heroLocBackup.x) * moveStep / moveStepLimit;
		heroLoc[order].y = heroLocBackup.y + (enemyLoc[selectedEnemy].y - heroLocBackup.y) * moveStep / moveStepLimit;
		if (moveStep == moveStepLimit) {
			if (heroAni[order].isEnd()) {
				heroAni[order].setAction(ANI_STAND, 1);
				enemyAni[selectedEnemy].setAction(ANI_HURT, 1);
				heroLoc[order] = heroLocBackup;
				state = WAIT;
			}
		} else if (++moveStep == moveStepLimit) {
			heroAni[order].setAction(ANI_ATT, 1);
		}
	}

	/**
	 * Passes the turn. After checking the result, it advances order and calls itself again to skip
	 * any actor whose hp is 0 or less. After the last hero, order goes back to 0 and the enemies
	 * act; after the last enemy, the heroes act again. A hero turn opens PREPARE, and an enemy
	 * turn calls enemyChooseAction.
	 */
	private void checkNext() {
		checkResult();
		if (isHeroOrder) {
			if (order < heroAni.length - 1) {
				order++;
				if (heroes[order].hp > 0) {
					state = PREPARE;
				} else {
					checkNext();
				}
			} else {
				order = 0;
				isHeroOrder = false;
				if (enemys[order].hp > 0) {
					enemyChooseAction();
				} else {
					checkNext();
				}
			}
		} else {
			if (order < enemyAni.length - 1) {
				order++;// 第0个怪可能被英雄打死
				// TODO.state 死人就不动，所以这里判断
				if (enemys[order].hp > 0) {
					enemyChooseAction();
				} else {
					checkNext();
				}
			} else {
				order = 0;
				isHeroOrder = true;
				if (heroes[order].hp > 0) {
					state = PREPARE;
				} else {
					checkNext();
				}
			}
		}
	}

	/**
	 * Heroes are checked first, so a field with no living hero counts as LOSE even if no enemy
	 * lives either. WIN calls game.setCurrSys with game.mm, and LOSE calls it with game.cover.
	 */
	private void checkResult() {
		boolean alive = false;
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i].hp > 0) {
				alive = true;
			}
		}
		if (alive) {
			alive = false;
			for (int i = 0; i < enemys.length; i++) {
				if (enemys[i].hp > 0) {
					alive = true;
				}
			}
			if (alive) {
				result = NORESULT;
			} else {
				result = WIN;
				System.out.println("win!");
				// TODO
				game.setCurrSys(game.mm, -1, true, true, true);
			}
		} else {
			result = LOSE;
			System.out.println("lose!");
			// TODO
			game.setCurrSys(game.cover, -1, true, true, true);
		}
	}

	/**
	 * Chooses the acting enemy's move with a random boolean. Magic loads the animation of
	 * Magic.datas entry 0 into magicAni and enters ENEMY_MAGIC. Otherwise the enemy's position is
	 * saved and ENEMY_ATT starts its run from step 0. The target hero is drawn with Tool.getRandom
	 * over heroAni.length, without looking at hp.
	 */
	private void enemyChooseAction() {
		boolean magic = Tool.getRandomBoolean();
		enemySelectedHero = Tool.getRandom(heroAni.length);// TODO 没死就攻击
		if (magic) {
			int mId = 0;// TODO 随机取一个魔法
			magicAni = new Playerr(magicAni, "/rpg/sprite/" + Magic.datas[mId].动画);
			state = ENEMY_MAGIC;
		} else {
			enemyLocBackup = enemyLoc[order].getPoint();
			moveStep = 0;
			state = ENEMY_ATT;
		}
	}

	/**
	 * Up and Down cycle through the enemies with wrap-around. Adding the length before subtracting
	 * 1 keeps the value non-negative, so with three enemies Up from 0 gives (0+3-1)%3 = 2. Fire
	 * saves the hero's position and starts the run at step 0, and Cancel returns to the command
	 * menu.
	 */
	private void case_hero_att_select_enemy() {
		if (Global.Up()) {
			selectedEnemy = (selectedEnemy + enemyId.length - 1) % enemyId.length;
		} else if (Global.Down()) {
			selectedEnemy = (selectedEnemy + 1) % enemyId.length;
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
			heroLocBackup = heroLoc[order].getPoint();
			state = HERO_ATT;
			moveStep = 0;
		} else if (Global.Cancel()) {
			state = PREPARE;
		}
	}

	/**
	 * Moves the command cursor over its five-slot layout. On Fire, slot 0 picks an enemy, 1 and 2
	 * open the magic or item list, 3 strikes every enemy at once and 4 tries to escape.
	 */
	private void case_prepare() {
		if (Global.Up()) {
			if (actionSelect == 2) {
				actionSelect = 1;
				upSelect = true;
			} else if (actionSelect == 4) {
				actionSelect = 3;
				upSelect = true;
			}
		} else if (Global.Down()) {
			if (actionSelect == 1) {
				actionSelect = 2;
				upSelect = false;
			} else if (actionSelect == 3) {
				actionSelect = 4;
				upSelect = false;
			}
		} else if (Global.Left()) {
			if (actionSelect == 3 || actionSelect == 4) {
				actionSelect = 0;
			} else if (actionSelect == 0) {
				if (upSelect) {
					actionSelect = 1;
				} else {
					actionSelect = 2;
				}
			}
		} else if (Global.Right()) {
			if (actionSelect == 1 || actionSelect == 2) {
				actionSelect = 0;
			} else if (actionSelect == 0) {
				if (upSelect) {
					actionSelect = 3;
				} else {
					actionSelect = 4;
				}
			}
		} else if (Global.Fire()) {
			// TODO 普通攻击，技能（选菜单），物品，防御（全染成灰色但可以看），逃跑
			switch (actionSelect) {
			case 0:
				state = HERO_ATT_SELECT_ENEMY;
				break;
			case 1:
				// An empty list is not opened, and the cursor is kept inside this hero's list.
				if (heroes[order].getMagicList().length > 0) {
					selectedMagic %= heroes[order].getMagicList().length;
					state = HERO_SELECT_MAGIC;
				}
				break;
			case 2:
				if (item.size() > 0) {
					state = HERO_SELECT_MEDC;
				}
				break;
			// Loads the M00 sprite and plays the hurt action on every hero and enemy. Over each
			// hero it shows half the HP of the acting hero's level entry, and over each enemy its
			// remaining hp. Every enemy's hp is then set to 0, before HERO_ANGRY plays.
			case 3:
				magicAni = new Playerr(magicAni, "/rpg/sprite/M00");
				for (int i = 0; i < heroLoc.length; i++) {
					heroAni[i].setAction(ANI_HURT, 1);
					hurtNum.addElement(new NumImg(NumImg.HURT, heroLoc[i].x, heroLoc[i].y - 40, ""
							+ hero0.datas[heroes[order].level].HP / 2));
				}
				for (int i = 0; i < enemyAni.length; i++) {
					enemyAni[i].setAction(ANI_HURT, 1);
					hurtNum.addElement(new NumImg(NumImg.HURT, enemyLoc[i].x, enemyLoc[i].y - 40, enemys[i].hp + ""));
					enemys[i].hp = 0;
				}
				state = HERO_ANGRY;
				break;
			case 4:
				// Escape is tried only when canEscape is set, and then it is a coin flip. Success
				// shows a notice and calls setCurrSys with game.mm; failure shows a notice and
				// enters WAIT, which passes the turn on.
				if (canEscape) {
					// TODO 逃跑 1、英雄逃跑 2、没办法逃跑
					if (Tool.getRandomBoolean()) {
						Global.notify.addElement(new InfoNotify("逃跑成功"));
						game.setCurrSys(game.mm, 0, true, true, true);
					} else {
						Global.notify.addElement(new InfoNotify("逃跑失败"));
						state = WAIT;
					}
				}
				break;
			}
		} else if (Global.Cancel()) {
		}
	}

	/**
	 * Every branch is empty, so no key changes anything while in this state.
	 */
	private void case_hero_select() {
		if (Global.Up()) {
		} else if (Global.Down()) {
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
		} else if (Global.Cancel()) {
		}
	}

	/**
	 * Fire keeps selectedMagic and moves on to choosing an enemy, where magicId is read from it;
	 * Cancel goes back to the command menu.
	 */
	private void case_hero_select_magic() {
		if (Global.Up()) {
			// Up wraps the same way as enemy selection; case_prepare opens only a list that is not
			// empty.
			selectedMagic = (selectedMagic + (heroes[order].getMagicList().length) - 1)
					% (heroes[order].getMagicList().length);
		} else if (Global.Down()) {
			selectedMagic = (selectedMagic + 1) % (heroes[order].getMagicList().length);
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
			state = HERO_MAGIC_SELECT_ENEMY;
		} else if (Global.Cancel()) {
			state = PREPARE;
		}
	}

	/**
	 * Fire moves on to choosing the hero that receives the item; Cancel returns to the command
	 * menu.
	 */
	private void case_hero_select_medc() {
		if (Global.Up()) {
			// item is filled in init() only with items whose value is above 0, and case_prepare
			// opens this menu only when it is not empty.
			selectedItem = (selectedItem + (item.size()) - 1) % (item.size());
		} else if (Global.Down()) {
			selectedItem = (selectedItem + 1) % (item.size());
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
			state = HERO_MEDC_SELECT_HERO;
		} else if (Global.Cancel()) {
			state = PREPARE;
		}
	}

	/**
	 * Up adds 3 before the modulo. With four heroes this steps back one, for example (0+3)%4 = 3,
	 * while with three heroes it leaves the cursor where it was. Fire enters HERO_MEDC, and Cancel
	 * goes back to the item list.
	 */
	private void case_medc_select_hero() {
		if (Global.Up()) {
			medcSelectHero = (medcSelectHero + 3) % heroes.length;
		} else if (Global.Down()) {
			medcSelectHero = (medcSelectHero + 1) % heroes.length;
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
			// TODO 效果......显示数字
			state = HERO_MEDC;
		} else if (Global.Cancel()) {
			state = HERO_SELECT_MEDC;
		}
	}

	/**
	 * Fire reads the chosen magic into magicId and starts the hero's cast action. It then clears
	 * any earlier magicAni and sets it to null, which draw_hero_magic treats as the cue to load
	 * the spell sprite once the cast ends.
	 */
	private void case_hero_magic_select_enemy() {
		if (Global.Up()) {
			selectedEnemy = (selectedEnemy + enemyId.length - 1) % enemyId.length;
		} else if (Global.Down()) {
			selectedEnemy = (selectedEnemy + 1) % enemyId.length;
		} else if (Global.Left() || Global.Right()) {
		} else if (Global.Fire()) {
			// TODO 1、怪物死亡 2、受伤数字 3、数字三个一行的异步问题——行动完成后等待0.2秒
			// TODO 只对可以使用的目标?
			magicId = heroes[order].getMagicList()[selectedMagic];
			// FIXME 全体可能问题！
			heroAni[order].playAction(ANI_MAGIC, 1);
			if (magicAni != null) magicAni.clear();
			magicAni = null;
			state = HERO_MAGIC;
		} else if (Global.Cancel()) {
			state = HERO_SELECT_MAGIC;// TODO 怎么从其他带魔法的菜单返回？
		}
	}

	/**
	 * Nothing happens here; HERO_MAGIC advances in draw_hero_magic during paint.
	 */
	private void case_hero_magic() {
	}

	/**
	 * Mirrors case_hero_att: the enemy runs to a point 30 pixels left of its target hero and
	 * attacks at the last step. When the attack ends, the hero plays its hurt action, the enemy's
	 * saved position is restored and the state becomes WAIT.
	 */
	private void case_enemy_att() {
		enemyLoc[order].x = enemyLocBackup.x + (heroLoc[enemySelectedHero].x - 30 - enemyLocBackup.x) * moveStep
				/ moveStepLimit;
		enemyLoc[order].y = enemyLocBackup.y + (heroLoc[enemySelectedHero].y - enemyLocBackup.y) * moveStep / moveStepLimit;
		if (moveStep == moveStepLimit) {
			if (enemyAni[order].isEnd()) {
				enemyAni[order].setAction(ANI_STAND, 1);
				heroAni[enemySelectedHero].setAction(ANI_HURT, 1);
				enemyLoc[order] = enemyLocBackup;
				state = WAIT;
			}
		} else if (++moveStep == moveStepLimit) {
			enemyAni[order].setAction(ANI_ATT, 1);
		}
	}

	/**
	 * Nothing happens here; ENEMY_MAGIC advances in draw_enemy_magic.
	 */
	private void case_enemy_magic() {// TODO 先做同一个bg不同的魔法效果
	}

	/**
	 * Draws the layers back to front, so menus and cursors drawn by the state method lie over the
	 * sprites and numbers. The status panel is added only on a hero's PREPARE turn.
	 */
	public void paint(Graphics g) {
		bg.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH);
		// 缓慢向中和向一边的两个选择，选择a变成选择b，选择显示、隐藏？
		drawEnemy(g);
		drawHero(g);
		drawNum(g);
		switch (state) {
		case PREPARE:
			draw_prepare(g);
			break;
		case HERO_SELECT:
			draw_hero_select(g);
			break;
		case HERO_ATT_SELECT_ENEMY:
			draw_hero_att_select_enemy(g);
			break;
		case HERO_SELECT_MAGIC:
			draw_hero_select_magic(g);
			break;
		case HERO_SELECT_MEDC:
			draw_hero_select_medc(g);
			break;
		case HERO_MEDC_SELECT_HERO:
			draw_hero_medc_select_hero(g);
			break;
		case HERO_MAGIC_SELECT_ENEMY:
			draw_hero_magic_select_enemy(g);
			break;
		case HERO_MAGIC:
			draw_hero_magic(g);
			break;
		case HERO_ATT:
			draw_hero_att(g);
			break;
		case HERO_MEDC:
			draw_hero_medc(g);
			break;
		case HERO_ANGRY:
			draw_hero_angry(g);
			break;
		case ENEMY_ATT:
			draw_enemy_att(g);
			break;
		case ENEMY_MAGIC:
			draw_enemy_magic(g);
			break;
		}
		if (isHeroOrder && state == PREPARE) {
			menu.getFrame(17).paintFrame(g, Global.halfScrW, Global.halfScrH);
			// per is each bar's filled width, used as the clip width. For example, a 60-pixel bar
			// at 30 of 120 HP shows 60*30/120 = 15 pixels; multiplying before dividing keeps small
			// ratios from rounding to 0. The clip is reset to the full screen before the text is
			// drawn, so the label is not cut to the filled part.
			int per = 0;
			// HP
			per = (hpAreas[1].width) * heroes[order].hp / heroes[order].getHeroBean().HP;
			g.setClip(hpAreas[1].x, hpAreas[1].y, per, hpAreas[1].height);
			menu.getFrame(18).paintFrame(g, hpAreas[1].x, hpAreas[1].y);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
			hpNumFont.drawString(g, heroes[order].hp + "/" + heroes[order].getHeroBean().HP, hpAreas[1].x
					+ hpAreas[1].width / 2, hpAreas[1].y + hpAreas[1].height / 2, Graphics.VCENTER | Graphics.HCENTER);
			// MP
			per = (hpAreas[2].width) * heroes[order].mp / heroes[order].getHeroBean().MP;
			g.setClip(hpAreas[2].x, hpAreas[2].y, per, hpAreas[2].height);
			menu.getFrame(19).paintFrame(g, hpAreas[2].x, hpAreas[2].y);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
			hpNumFont.drawString(g, heroes[order].mp + "/" + heroes[order].getHeroBean().MP, hpAreas[2].x
					+ hpAreas[2].width / 2, hpAreas[2].y + hpAreas[2].height / 2, Graphics.VCENTER | Graphics.HCENTER);
			// EXP
			per = (hpAreas[3].width) * heroes[order].exp / heroes[order].getHeroBean().EXP;
			g.setClip(hpAreas[3].x, hpAreas[3].y, per, hpAreas[3].height);
			menu.getFrame(20).paintFrame(g, hpAreas[3].x, hpAreas[3].y);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
			hpNumFont.drawString(g, heroes[order].exp + "/" + heroes[order].getHeroBean().EXP, hpAreas[3].x
					+ hpAreas[3].width / 2, hpAreas[3].y + hpAreas[3].height / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * Numbers are moved and aged here, so they advance only as often as paint runs. i is stepped
	 * back after a removal because the later elements shift down one index.
	 */
	private void drawNum(Graphics g) {
		NumImg n = null;
		for (int i = 0; i < hurtNum.size(); i++) {
			n = (NumImg) hurtNum.elementAt(i);
			switch (n.type) {
			case NumImg.HURT:
				hurtNumFont.drawString(g, n.num, n.x, n.y, Graphics.VCENTER | Graphics.HCENTER);
				n.y -= 2;
				n.step++;
				if (n.step > NumImg.StepLimit) {
					hurtNum.removeElement(n);
					i--;
				}
				break;
			}
		}
	}

	/**
	 * Plays the M00 sprite over every enemy. When it ends, it plays the hurt action on all enemies
	 * again and enters WAIT.
	 */
	private void draw_hero_angry(Graphics g) {
		magicAni.playAction(ANI_STAND, 1);
		for (int i = 0; i < enemyLoc.length; i++) {
			magicAni.paint(g, enemyLoc[i].x, enemyLoc[i].y);
		}
		if (magicAni.isEnd()) {
			// TODO 一秒后
			for (int i = 0; i < enemyAni.length; i++) {
				enemyAni[i].setAction(ANI_HURT, 1);
			}
			state = WAIT;
		}
	}

	/**
	 * Only this counter drives HERO_MEDC: after 20 frames it resets medcStep and enters WAIT.
	 */
	private void draw_hero_medc(Graphics g) {
		// TODO 数字
		if (medcStep < 20) {
			medcStep++;
		} else {
			medcStep = 0;
			// TODO 敌人行动
			state = WAIT;
		}
	}

	private void draw_hero_att(Graphics g) {
	}

	/**
	 * Frame 16 of the UI sprite marks the selected enemy.
	 */
	private void draw_hero_att_select_enemy(Graphics g) {
		menu.getFrame(16).paintFrame(g, enemyLoc[selectedEnemy].x, enemyLoc[selectedEnemy].y);
	}

	/**
	 * Advances each enemy sprite once per paint and puts it back on ANI_STAND when its action
	 * ends, so hurt and attack actions return to standing on their own.
	 */
	private void drawEnemy(Graphics g) {
		for (int i = 0; i < enemyAni.length; i++) {
			enemyAni[i].playAction(1);
			if (enemyAni[i].isEnd()) {
				enemyAni[i].setAction(ANI_STAND);
			}
			enemyAni[i].paint(g, enemyLoc[i].x, enemyLoc[i].y);
		}
	}

	private void drawHero(Graphics g) {
		for (int i = 0; i < heroAni.length; i++) {
			heroAni[i].playAction(1);
			if (heroAni[i].isEnd()) {
				heroAni[i].setAction(ANI_STAND);
			}
			heroAni[i].paint(g, heroLoc[i].x, heroLoc[i].y);
		}
	}

	/**
	 * Frames 11 to 15 of the UI sprite show the menu with slot actionSelect highlighted. For slots
	 * 1 to 4, the prepareInfo label is centred in that frame's first collision area, shifted to
	 * the screen centre.
	 */
	private void draw_prepare(Graphics g) {
		menu.getFrame(actionSelect + 11).paintFrame(g, Global.halfScrW, Global.halfScrH);
		if (actionSelect != 0) {
			CollisionArea c = menu.getFrame(actionSelect + 11).getCollisionArea(0);
			imgFont.drawString(g, prepareInfo[actionSelect], c.x + c.width / 2 + Global.halfScrW, c.y + c.height / 2
					+ Global.halfScrH, Graphics.VCENTER | Graphics.HCENTER);
		}
		// TODO 显示普通攻击
		// 显示英雄状态
		// HEALTH的血槽未达到最大值之前要再淡入,这个淡入动画非常地土
		// 和物品界面一样需要判断状态，并且需要实现状态之间的跳转
	}

	private void draw_hero_select(Graphics g) {
		// TODO 按钮移到box上高亮
	}

	private void draw_hero_select_magic(Graphics g) {
		menu.getFrame(6).paintFrame(g, Global.halfScrW, Global.halfScrH);
		CollisionArea[] area = areas[6];
		int index = 0;
		// The list shows three rows. index is the row holding the cursor: the first row for entry
		// 0, the last row for the final entry, and the middle row otherwise. For example, with 5
		// magics and 4 selected, index is 2 and start is 2, so entries 2, 3 and 4 are shown. A
		// shorter list fills only its own rows.
		if (selectedMagic < 1) {
			index = 0;
		} else if (selectedMagic < heroes[order].getMagicList().length - 1) {
			index = 1;
		} else {
			// min keeps index no larger than selectedMagic, so the start never goes negative: with
			// two magics and 1 selected, index is 1 and the start is 0.
			index = Math.min(2, selectedMagic);
		}
		int magicStart = selectedMagic - index;
		for (int i = 0; i < 3 && i < heroes[order].getMagicList().length; i++) {
			int magicId = heroes[order].getMagicList()[magicStart + i];
			g.setColor(0xffffff);
			// The text shown is the 动画 field of the magic's data, centred vertically in the row
			// using the current font height.
			g.drawString(Magic.datas[magicId].动画, area[i].x + area[i].width / 2, area[i].y
					+ (area[i].height - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
		menu.getFrame(21).paintFrame(g, area[index].x, area[index].y);
	}

	private void draw_hero_select_medc(Graphics g) {
		menu.getFrame(6).paintFrame(g, Global.halfScrW, Global.halfScrH);
		CollisionArea[] area = areas[6];
		int index = 0;
		// Uses the same three-row window as the magic list, also for fewer than three entries.
		if (selectedItem < 1) {
			index = 0;
		} else if (selectedItem < item.size() - 1) {
			index = 1;
		} else {
			index = Math.min(2, selectedItem);
		}
		int medcStart = selectedItem - index;
		for (int i = 0; i < 3 && i < item.size(); i++) {
			// The local item hides the field of the same name, so this.item is needed to reach the
			// list.
			Item item = (Item) this.item.elementAt(medcStart + i);
			g.setColor(0xffffff);
			g.drawString(item.name, area[i].x + area[i].width / 2, area[i].y
					+ (area[i].height - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
		menu.getFrame(21).paintFrame(g, area[index].x, area[index].y);
	}

	private void draw_hero_medc_select_hero(Graphics g) {
		menu.getFrame(16).paintFrame(g, heroLoc[medcSelectHero].x, heroLoc[medcSelectHero].y);
	}

	/**
	 * When the magic's 是否全体 field is 0, only the selected enemy is marked; otherwise every enemy
	 * is.
	 */
	private void draw_hero_magic_select_enemy(Graphics g) {
		if (Magic.datas[magicId].是否全体 == 0) {
			menu.getFrame(16).paintFrame(g, enemyLoc[selectedEnemy].x, enemyLoc[selectedEnemy].y);
		} else {
			for (int i = 0; i < enemyLoc.length; i++) {
				menu.getFrame(16).paintFrame(g, enemyLoc[i].x, enemyLoc[i].y);
			}
		}
	}

	/**
	 * Waits for the hero's cast action to end while magicAni is null, then loads the spell sprite
	 * once. It plays over the selected enemy, or over every enemy when 是否全体 is not 0. When it
	 * ends, the matching enemies play their hurt action and the state becomes WAIT; hp is not
	 * changed here.
	 */
	private void draw_hero_magic(Graphics g) {// 注意哪些是屏幕坐标哪些是场景坐标
		if (heroAni[order].isEnd() && magicAni == null) {
			magicAni = new Playerr(magicAni, "/rpg/sprite/" + Magic.datas[magicId].动画);
		}
		if (magicAni != null) {
			if (Magic.datas[magicId].是否全体 == 0) {
				magicAni.playAction(ANI_STAND, 1);
				magicAni.paint(g, enemyLoc[selectedEnemy].x, enemyLoc[selectedEnemy].y);
			} else {
				magicAni.playAction(ANI_STAND, 1);
				for (int i = 0; i < enemyLoc.length; i++) {
					magicAni.paint(g, enemyLoc[i].x, enemyLoc[i].y);
				}
			}
			if (magicAni.isEnd()) {
				if (Magic.datas[magicId].是否全体 == 0) {
					enemyAni[selectedEnemy].setAction(ANI_HURT, 1);
				} else {
					for (int i = 0; i < enemyAni.length; i++) {
						enemyAni[i].setAction(ANI_HURT, 1);
					}
				}
				// TODO 数字+延迟再减spt
				state = WAIT;
			}
		}
	}

	private void draw_enemy_att(Graphics g) {
	}

	/**
	 * Plays the magicAni loaded in enemyChooseAction over the target hero, or over all heroes
	 * according to the 是否全体 field of magicId's entry. When it ends, those heroes play their hurt
	 * action and the state becomes WAIT.
	 */
	private void draw_enemy_magic(Graphics g) {
		if (Magic.datas[magicId].是否全体 == 0) {
			magicAni.playAction(ANI_STAND, 1);
			magicAni.paint(g, heroLoc[enemySelectedHero].x, heroLoc[enemySelectedHero].y);
		} else {
			magicAni.playAction(ANI_STAND, 1);
			for (int i = 0; i < heroLoc.length; i++) {
				magicAni.paint(g, heroLoc[i].x, heroLoc[i].y);
			}
		}
		if (magicAni.isEnd()) {
			if (Magic.datas[magicId].是否全体 == 0) {
				heroAni[enemySelectedHero].setAction(ANI_HURT, 1);
			} else {
				for (int i = 0; i < heroAni.length; i++) {
					heroAni[i].setAction(ANI_HURT, 1);
				}
			}
			state = WAIT;
		}
	}

	/**
	 * Stores the battle setup and builds one RPGEnemy per id through setData. The location arrays
	 * are only sized here; init fills them and depends on bgNo, enemyId and heroes from this call.
	 */
	public void initData(RPGHero[] heroes, int[] enemyId, int bgNo, boolean canEscape) {
		this.enemyId = enemyId;
		this.enemys = new RPGEnemy[enemyId.length];
		this.heroes = heroes;
		for (int i = 0; i < enemyId.length; i++) {
			enemys[i] = new RPGEnemy();
			enemys[i].setData(enemyId[i]);
		}
		this.bgNo = bgNo;// TODO 接受数值
		this.canEscape = canEscape;
		enemyLoc = new Point[enemyId.length];
		heroLoc = new Point[heroes.length];
		// The battle opens on the first hero's command menu, whatever the last one ended in.
		order = selectedEnemy = selectedItem = 0;
		state = PREPARE;
		isHeroOrder = true;
	}

	/**
	 * Loads the background and UI sprites and turns their collision areas into screen rectangles
	 * and centre points. For example, x 100 with width 40 gives a centre x of 120. Enemy spots
	 * come from the background areas at index enemyId.length - 1 and hero spots from index 3.
	 * Enemy sprites are chosen by id from Global.enemys, and hero sprites by position from
	 * Global.npcList.
	 */
	public void init() {
		bg = new Playerr("/rpg/sprite/bg" + bgNo);
		menu = new Playerr("/rpg/sprite/UI");
		// 已经转到屏幕坐标系中
		CollisionArea[] collision = Frame.reformCollisionAreas(bg.getFrame(0).getCollisionAreas(enemyId.length - 1),
				Global.halfScrW, Global.halfScrH);
		for (int i = 0; i < enemyLoc.length; i++) {
			enemyLoc[i] = new Point(collision[i].x + collision[i].width / 2, collision[i].y + collision[i].height / 2);
		}
		collision = Frame.reformCollisionAreas(bg.getFrame(0).getCollisionAreas(3), Global.halfScrW, Global.halfScrH);
		for (int i = 0; i < heroLoc.length; i++) {
			heroLoc[i] = new Point(collision[i].x + collision[i].width / 2, collision[i].y + collision[i].height / 2);
		}
		// A new array of seven lists replaces areas, one for each of menu frames 0 to 6.
		areas = new CollisionArea[7][];
		for (int i = 0; i < areas.length; i++) {
			areas[i] = Frame.reformCollisionAreas(menu.getFrame(i).getCollisionAreas(), Global.halfScrW, Global.halfScrH);
		}
		hpAreas = Frame.reformCollisionAreas(menu.getFrame(17).getCollisionAreas(), Global.halfScrW, Global.halfScrH);
		enemyAni = new Playerr[enemyId.length];
		for (int i = 0; i < enemyId.length; i++) {
			enemyAni[i] = new Playerr("/rpg/sprite/" + Global.enemys[enemyId[i]].ani);
		}
		heroAni = new Playerr[heroes.length];
		for (int i = 0; i < heroes.length; i++) {
			heroAni[i] = new Playerr("/rpg/sprite/" + Global.npcList[i].aniFile);
		}
		// Each ImgFont is built from a character list, two cell sizes and an image path.
		// hurtNumFont draws the floating numbers, and hpNumFont draws the bar labels, which need
		// the '/' character.
		imgFont = new ImgFont(new char[] { '等', '级', '生', '命', '属', '性', '经', '验', '攻', '击', '防', '御', '敏', '捷', '继', '续',
				'游', '戏', '查', '看', '包', '裹', '保', '存', '读', '取', '记', '录', '音', '乐', '帮', '助', '回', '主', '选', '单', '任', '务',
				'数', '量', '总', '价', '确', '定', '菜', '和', '取', '消', '草', '药', '使', '用', '变', '卖', '丢', '弃', '技', '能', '是', '否',
				'一', '二', '退', '出', '尾', '无', '系', '统', '躲', '闪', '装', '备', '药', '品', '?', '开', '启', '关', '闭', '状',
				'态', '真', '气', '衣', '服', '武', '器', '鞋', '子', '饰', '返', '声', '物', '怒', '杀', '逃', '跑', '更', '换', '卸', '下' }, 14, 14, "/rpg/add/fonts.png");
		hurtNumFont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' }, 23, 23, "/rpg/add/shuzi_1.png");
		hurtNumBigFont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' }, 17, 23, "/rpg/add/shuzi_3.png");
		addNumFont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' }, 17, 23, "/rpg/add/shuzi_4.png");
		hpNumFont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '/' }, 6, 7, "/rpg/add/ui_19.png");
		menu = new Playerr("/rpg/sprite/UI");
		// Only the first eight entries of Global.itemList are checked, and only those whose
		// getValue() is above 0 are added. clear empties this list, which keeps a later init from
		// adding the same items twice.
		for (int i = 0; i < 8; i++) {// 物品是全局变量
			if (Global.itemList[i].getValue() > 0) {
				item.addElement(Global.itemList[i]);
			}
		}
	}

	/**
	 * Releases the sprites and font loaded by init and empties item and hurtNum. bg, menu, imgFont
	 * and both animation arrays are used without null checks, so init must have run first.
	 */
	public void clear() {
		bg.clear();
		bg = null;
		for (int i = 0; i < enemyAni.length; i++) {
			enemyAni[i].clear();
			enemyAni[i] = null;
		}
		for (int i = 0; i < heroAni.length; i++) {
			heroAni[i].clear();
			heroAni[i] = null;
		}
		enemyId = null;
		heroLoc = null;
		enemyLoc = null;
		menu.clear();
		menu = null;
		imgFont.clear();
		imgFont = null;
		areas = null;
		item.removeAllElements();
		hurtNum.removeAllElements();
	}

	/**
	 * Pointer events are ignored; the battle reads only keys.
	 */
	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	/**
	 * Nothing is written to or read from storage for a battle.
	 */
	public void save(DataBase db) {
	}

	public void load(DataInputStream din) throws IOException {
	}
}
