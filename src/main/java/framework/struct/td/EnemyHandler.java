/*
 * Drives the tower-defence wave cycle for one level. request fills ids with one enemy type per
 * spawn slot for a wave. logic spawns those enemies one at a time after a start delay, removes
 * dead or stranded enemies, pays money and score, and after a pause either requests the next wave
 * or finishes the level. getSum writes a preview of an upcoming wave into report fields. testPath
 * and requestNewPath check and re-route ground enemies on the current map, and save and load write
 * and restore the counters as shorts in the same order.
 */
package framework.struct.td;

import framework.Global;
import framework.Sys;
import framework.animation.normal.PlayerrPool;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.struct.td.bean.LevelWave;
import framework.struct.td.bullet.Explo;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.enemy.TestPathEnemy;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class EnemyHandler {
	/**
	 * Zero-based indices into LevelData.levels[level] and Level.datas, and wave grows by one each
	 * time a wave ends.
	 */
	private int wave, level;
	private int enemyIndex;

	private Level.LevelBean bean;
	private boolean isBoss;

	/**
	 * In a normal wave this holds one zero-based enemy type per spawn slot, in spawn order. In a
	 * boss wave it holds a single entry, the wave number, which is used with isBoss as the boss
	 * id.
	 */
	public int[] ids; // to create enemy type
	/**
	 * Counts calls from 0 up to freshLimit - 1, and an enemy spawns each time it wraps back to 0.
	 */
	private int freshStep; // to store fresh offset
	private int freshLimit = 50; // to indicate step limit
	public int total;
	/**
	 * Enemies of this wave not yet removed. Children of spawner enemies add to it, and the wave
	 * ends only when it reaches 0.
	 */
	private int alive;
	private int counter; // to append a invtervel to call the next wave
	private int counterLimit = 200;
	/**
	 * Only the constructor and load set this, so the start delay runs once per handler, not once
	 * per wave.
	 */
	private int start;
	private int startDelay = 300;
	/**
	 * request spreads the Interval budget over a wave's enemies and clamps the result to
	 * MinInterval..MaxInterval.
	 */
	private int totalInterval = Sys.getIntProperty("Interval");
	private int maxInterval = Sys.getIntProperty("MaxInterval");
	private int minInterval = Sys.getIntProperty("MinInterval");

	public TDMapMananer mm;
	public static PlayerrPool dieExploPool;

	/**
	 * Preview written by getSum: the index of an upcoming wave and the money its enemies are
	 * worth.
	 */
	public static int reportMoney;
	public static int reportWave;
	public int nextSum;
	public boolean nextTypeFly;
	public boolean nextTypeWalk;

	/**
	 * Prepares the preview and the spawn list for wave 0 and creates the explosion pool, while
	 * spawning waits for logic.
	 */
	public EnemyHandler(TDMapMananer game, int level) {
		this.mm = game;
		this.level = level;
		wave = 0;
		start = 0;
		getSum(level, wave);
		request(level, wave);
		init();
	}

	/**
	 * Builds the spawn list for a wave and resets total and alive, and also reports the wave to
	 * mm.checkWaveAward.
	 */
	public void request(int level, int wave) {
		mm.checkWaveAward(wave);
		this.wave = wave;
		bean = Level.datas[level];
		this.enemyIndex = 0;
		int sum;
		// Every tenth wave is a boss wave. For wave 9, (9 + 1) % 10 == 0, so waves 9, 19, 29 and
		// so on take the else branch.
		if ((wave + 1) % 10 != 0) {// normal wave
			this.isBoss = false;
			LevelWave.LvWaveBean[] waveBean = LevelData.levels[level];
			sum = waveBean[wave].数量0 + waveBean[wave].数量1
					+ waveBean[wave].数量2;
			// Groups are laid out in order, with table types shifted to zero-based indexes. For
			// example, counts 3, 2, 0 with types 4 and 7 give ids {3, 3, 3, 6, 6}.
			this.ids = new int[sum];
			int i;
			for (i = 0; i < waveBean[wave].数量0; i++) {
				this.ids[i] = waveBean[wave].敌人种类0 - 1;
			}
			for (i = waveBean[wave].数量0; i < waveBean[wave].数量0
					+ waveBean[wave].数量1; i++) {
				this.ids[i] = waveBean[wave].敌人种类1 - 1;
			}
			for (i = waveBean[wave].数量0 + waveBean[wave].数量1; i < sum; i++) {
				this.ids[i] = waveBean[wave].敌人种类2 - 1;
			}
		} else {
			this.isBoss = true;
			sum = 1;
			this.ids = new int[sum];
			// The boss id is the wave number, which matches getSum's lookup of Boss.datas[wave].
			ids[0] = wave;
		}

		this.total = sum;
		this.alive = sum;
		// Spawn spacing in logic calls. For example, an Interval of 1000 over 4 enemies gives 250,
		// which is then clamped to the min and max properties.
		freshLimit = totalInterval / sum;
		if (freshLimit < minInterval) {
			freshLimit = minInterval;
		} else if (freshLimit > maxInterval) {
			freshLimit = maxInterval;
		}
	}

	// when change level, or the game start, init to create player pool
	public void init() {
		dieExploPool = new PlayerrPool(4, "/rpg/sprite/EXP06");
	}

	public void clear() {
		dieExploPool.clear();
		dieExploPool = null;
	}

	/**
	 * Per-tick driver for the wave. It waits out the start delay, spawns the next enemy when due,
	 * and clears dead or stranded enemies, paying rewards or charging lives. When no enemies are
	 * left, it either finishes the level or runs the pause before the next wave.
	 */
	public void logic() {
		if (this.start < this.startDelay) {
			this.start++;
			return;
		}
		if (enemyIndex < total) {
			// freshStep stays at 0 after a wave's last spawn, so the next wave's first enemy comes
			// freshLimit calls after that wave is requested. With freshLimit 1, one enemy spawns
			// per call.
			freshStep = (freshStep + 1) % freshLimit;
			if (freshStep == 0) {// 间隔产生一个怪物
				// Once the delay has passed, start stays at startDelay, so this sound plays on the
				// first spawn of every wave.
				if (enemyIndex == 0 && start == startDelay) {
					if (Global.enableSound) {
						MManager.createPlayer("/rpg/sound/start.ogg");
					}
				}
				// bornX, bornY as the start point of the parth
				int bornX;
				// Even waves use route 0 and odd waves use route 1. Route points are in tiles and
				// are scaled to pixels by PMap.tileWH.
				if (wave % 2 == 0) {
					bornX = bean.bornX0;
				} else {
					bornX = bean.bornX1;
				}
				int bornY;
				if (wave % 2 == 0) {
					bornY = bean.bornY0;
				} else {
					bornY = bean.bornY1;
				}
				int targetX;
				if (wave % 2 == 0) {
					targetX = bean.targetX0;
				} else {
					targetX = bean.targetX1;
				}
				int targetY;
				if (wave % 2 == 0) {
					targetY = bean.targetY0;
				} else {
					targetY = bean.targetY1;
				}
				BaseEnemy spawn = new BaseEnemy(isBoss, ids[enemyIndex],
						mm.entity, mm.map);
				spawn.wave = wave;
				spawn.setLocation(PMap.tileWH * bornX, PMap.tileWH * bornY);
				spawn.setMoveStyle(0);
				// Ground enemies pathfind to the route target. Air enemies ignore the route and
				// fly straight between opposite map edges.
				if (spawn.bean.walkType == TDGlo.TYPE_GROUND) {
					spawn.walkTo(PMap.tileWH * targetX, PMap.tileWH * targetY);
				} else if (spawn.bean.walkType == TDGlo.TYPE_AIR) {
					int w = (mm.map.mapRealWidth / 2);
					int h = (mm.map.mapRealHeight / 2);
					// flyType 0 flies from the left edge to the right edge at y = h/2 + loc. For a
					// map 480 high, h is 240, and loc 100 gives y 220 at both ends.
					if (bean.flyType == 0) {
						int loc = Tool.getRandom(h);
						spawn.setLocation(0, h + loc - h / 2);
						spawn.setFlyTarget(w * 2, h + loc - h / 2);
					} else if (bean.flyType == 1) {
						int loc = Tool.getRandom(w);
						spawn.setLocation(w + loc - w / 2, 0);
						spawn.setFlyTarget(w + loc - w / 2, h * 2);
					} else if (bean.flyType == 2) {
						if (wave % 2 == 0) {
							int loc = Tool.getRandom(w);
							spawn.setLocation(w + loc - w / 2, 0);
							spawn.setFlyTarget(w + loc - w / 2, h * 2);
						} else {
							int loc = Tool.getRandom(h);
							spawn.setLocation(0, h + loc - h / 2);
							spawn.setFlyTarget(w * 2, h + loc - h / 2);
						}
					}

				}

				mm.map.addRole(spawn);
				enemyIndex++;
			}
		}

		// Dead enemies are gathered here and removed after the walk over roleList, while stranded
		// enemies are removed inside the walk.
		Vector toRemove = new Vector();
		for (Role role = mm.map.roleList.start; role != null; role = role.next) {
			if (role instanceof BaseEnemy) {
				BaseEnemy enemy = (BaseEnemy) role;
				if (enemy.hp <= 0) {// 已经死亡
					toRemove.addElement(role);
					TDMapMananer.explo.addElement(new Explo(dieExploPool.getPlayer(),
							role.x, role.y));
					// A special other than -1 is the enemy type spawned where the parent died. The
					// child keeps the parent's wave, so it heads for the same route target. alive
					// grows so the wave cannot end before the child is removed.
					if (enemy.bean.special != -1) { // 是母怪
						BaseEnemy spawn = new BaseEnemy(false,
								enemy.bean.special, mm.entity, mm.map);
						spawn.wave = enemy.wave;
						int targetX;
						if (spawn.wave % 2 == 0) {
							targetX = bean.targetX0;
						} else {
							targetX = bean.targetX1;
						}
						int targetY;
						if (spawn.wave % 2 == 0) {
							targetY = bean.targetY0;
						} else {
							targetY = bean.targetY1;
						}
						spawn.setLocation(enemy.x, enemy.y);
						spawn.setMoveStyle(0);
						if (spawn.bean.walkType == TDGlo.TYPE_GROUND) {
							spawn.walkTo(PMap.tileWH * targetX, PMap.tileWH
									* targetY);
						} else if (spawn.bean.walkType == TDGlo.TYPE_AIR) {
							spawn.setFlyTarget(PMap.tileWH * targetX,
									PMap.tileWH * targetY);
						}
						spawn.addBuffSpeed(1.0F, 64);
						mm.map.addRole(spawn);
						alive++;
					}
				} else if (enemy.isStand() && !enemy.inPath()) {// 没有找到路线
					enemy.setVisible(false);
					mm.map.roleList.remove(enemy);
					alive--;
					mm.subLife(enemy.bean.life);
					if (Global.enableSound) {
						MManager.createPlayer("/rpg/sound/start.ogg");
					}
				}
			}
		}

		// May more than one boss dies at the same time
		if (toRemove.size() > 0) {
			if (Global.enableSound) {
				if (Tool.getRandomBoolean()) {
					MManager.createPlayer("/rpg/sound/explo0.ogg");
				} else {
					MManager.createPlayer("/rpg/sound/explo1.ogg");
				}
			}
		}
		for (int i = 0; i < toRemove.size(); i++) {
			BaseEnemy enemy = (BaseEnemy) toRemove.elementAt(i);
			enemy.setVisible(false);
			mm.map.roleList.remove(enemy);
			// Every entry was added with hp <= 0, so each removal pays its money and score.
			if (enemy.hp <= 0) {
				mm.addMoney(enemy.bean.money);
				mm.score += enemy.getScore();
			}
			this.alive--;
		}

		if (alive == 0 && mm.life > 0) {// 本波结束,下一波
			// After the last wave, clearing level 0 unlocks level 1 and saves. The final score
			// adds the remaining money plus 100 per life, so money 350 and life 5 add 850.
			if (wave >= Level.datas[level].waves - 1) {// 最后一波
				if (level == 0) {
					mm.levelOpen[1] = true;
					mm.saveUserRMS();
				}
				mm.score += mm.money;
				mm.score += mm.life * 100;
				((TDCover) mm.game.cover).state = TDCover.SCREEN_GAMEFINISH;
				mm.game.setCurrSys(mm.game.cover, -1, true, true, true);
			} else {
				// The first pause call computes the next wave's preview and enters PRE_WAVE. After
				// counterLimit calls, request resets alive, which ends this branch.
				if (counter < counterLimit) {
					if (counter == 0) {
						getSum(level, wave + 1);
						mm.setState(TDMapMananer.PRE_WAVE);
						if (Global.enableSound) {
							MManager.createPlayer("/rpg/sound/preparestart.ogg");
						}
					}
					counter++;
				} else {
					counter = 0;
					wave++;
					request(level, wave);
				}
			}
		}
	}

	/**
	 * Fills the preview fields without touching the spawn list. Any walkType other than ground
	 * counts as flying.
	 */
	public void getSum(int level, int wave) {
		reportWave = wave;
		int sum;
		if ((wave + 1) % 10 == 0) {
			sum = 1;
			nextTypeWalk = Boss.datas[wave].walkType == TDGlo.TYPE_GROUND;
			nextTypeFly = Boss.datas[wave].walkType != TDGlo.TYPE_GROUND;
			reportMoney = Boss.datas[wave].money;
		} else {
			this.nextTypeWalk = false;
			this.nextTypeFly = false;
			LevelWave.LvWaveBean[] waveBean = LevelData.levels[level];
			sum = waveBean[wave].数量0 + waveBean[wave].数量1
					+ waveBean[wave].数量2;
			if (waveBean[wave].数量0 != 0) {
				if (Enemys.datas[waveBean[wave].敌人种类0 - 1].walkType == TDGlo.TYPE_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			if (waveBean[wave].数量1 != 0) {
				if (Enemys.datas[waveBean[wave].敌人种类1 - 1].walkType == TDGlo.TYPE_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			if (waveBean[wave].数量2 != 0) {
				if (Enemys.datas[waveBean[wave].敌人种类2 - 1].walkType == TDGlo.TYPE_GROUND) {
					this.nextTypeWalk = true;
				} else {
					this.nextTypeFly = true;
				}
			}
			// Money is the sum of count times per-enemy money, so 3 enemies at 10 and 2 at 25 give
			// 80. Empty groups still look up their type, so each type value minus 1 must index
			// Enemys.datas.
			reportMoney = 0;
			reportMoney += waveBean[wave].数量0
					* Enemys.datas[waveBean[wave].敌人种类0 - 1].money;
			reportMoney += waveBean[wave].数量1
					* Enemys.datas[waveBean[wave].敌人种类1 - 1].money;
			reportMoney += waveBean[wave].数量2
					* Enemys.datas[waveBean[wave].敌人种类2 - 1].money;
		}
		nextSum = sum;
	}

	// 检测是否一条可行的路径...
	public boolean testPath() {
		// Returns false as soon as any living ground enemy can no longer reach its wave's route
		// target. Otherwise it checks both born-to-target routes with a fresh TestPathEnemy,
		// testing route 1 only when route 0 succeeded. A null path means no route.
		BaseEnemy enemy;
		for (Role role = mm.map.roleList.start; role != null; role = role.next) {
			if (role instanceof BaseEnemy) {
				enemy = (BaseEnemy) role;
				if (enemy.hp > 0
						&& enemy.bean.walkType == TDGlo.TYPE_GROUND) {
					int targetX;
					if (enemy.wave % 2 == 0) {
						targetX = bean.targetX0;
					} else {
						targetX = bean.targetX1;
					}
					int targetY;
					if (enemy.wave % 2 == 0) {
						targetY = bean.targetY0;
					} else {
						targetY = bean.targetY1;
					}
					if (!enemy.canWalkTo(targetX * PMap.tileWH, targetY
							* PMap.tileWH)) {
						// 已经有一只怪走不通了
						if (Sys.ENABLE_LOG) {
							System.out.println(
									"cant go to " + targetX + " " + targetY);
						}
						return false;
					}
				}
			}
		}

		// test this point
		Role tst = new TestPathEnemy();
		tst.entity = mm.entity;
		tst.setLocation(bean.bornX0 * PMap.tileWH, bean.bornY0 * PMap.tileWH);
		tst.walkTo(bean.targetX0 * PMap.tileWH, bean.targetY0 * PMap.tileWH);
		boolean valid = (tst.path != null);
		if (valid) {
			tst = new TestPathEnemy();
			tst.entity = mm.entity;
			tst.setLocation(bean.bornX1 * PMap.tileWH, bean.bornY1 * PMap.tileWH);
			tst.walkTo(bean.targetX1 * PMap.tileWH, bean.targetY1 * PMap.tileWH);
			valid = (tst.path != null);
		}
		return valid;
	}

	/**
	 * Re-issues walkTo for each living ground enemy toward its wave's route target, using the same
	 * even/odd rule as spawning.
	 */
	public void requestNewPath() {
		BaseEnemy enemy;
		for (Role role = mm.map.roleList.start; role != null; role = role.next) {
			if (role instanceof BaseEnemy) {
				enemy = (BaseEnemy) role;
				if (enemy.hp > 0
						&& enemy.bean.walkType == TDGlo.TYPE_GROUND) {
					int targetX;
					if (enemy.wave % 2 == 0) {
						targetX = bean.targetX0;
					} else {
						targetX = bean.targetX1;
					}
					int targetY;
					if (enemy.wave % 2 == 0) {
						targetY = bean.targetY0;
					} else {
						targetY = bean.targetY1;
					}
					enemy.walkTo(targetX * PMap.tileWH, targetY
							* PMap.tileWH);
				}
			}
		}
	}

	/**
	 * Writes eight counters as shorts, and load reads them back in this order.
	 */
	public void save(DataBase dataBase) {
		dataBase.putShort(level);
		dataBase.putShort(wave);
		dataBase.putShort(enemyIndex);
		dataBase.putShort(total);
		dataBase.putShort(alive);
		dataBase.putShort(freshStep);
		dataBase.putShort(counter);
		dataBase.putShort(start);
	}

	public void load(DataInputStream din) throws IOException {
		level = din.readShort();
		wave = din.readShort();// 需要先请求一下
		// request first rebuilds ids, bean and freshLimit for the saved wave and calls
		// mm.checkWaveAward again. The saved enemyIndex, total, alive and other counters then
		// overwrite what it set.
		request(level, wave);
		enemyIndex = din.readShort();
		total = din.readShort();
		alive = din.readShort();
		freshStep = din.readShort();
		counter = din.readShort();
		start = din.readShort();
		bean = Level.datas[level];
		// The preview is for the wave after the saved one.
		getSum(level, wave + 1);
	}

}
