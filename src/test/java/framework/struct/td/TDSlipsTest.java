package framework.struct.td;

import static org.junit.Assert.*;

import framework.map.sprite.Role;
import framework.struct.td.bean.LevelWave;
import framework.struct.td.bean.Lv0;
import framework.struct.td.bean.Tower;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.BaseTower;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.brirolix.MidpRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class TDSlipsTest {
	/** The reload between two shots is the delay of the tower's speed level, not its attack level. */
	@Test
	public void fireDelayFollowsTheSpeedLevel() {
		Tower.load();
		BaseTower t = new BaseTower(0, null, null, null);
		t.setSpeedLevel(3);
		assertTrue(t.canAtt());
		t.canAtt = false;
		int calls = 1;
		while (!t.canAtt())
			calls++;
		assertEquals(Tower.datas[0].delay[3], calls);
	}

	/** A loaded game previews the wave after the saved one, on the last level too. */
	@Test
	public void loadPreviewsTheNextWaveOfTheSameLevel() throws Exception {
		TDSimpleGame game = new TDSimpleGame();
		EnemyHandler h = new EnemyHandler((TDMapMananer) game.mm, 6);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		for (int v : new int[]{6, 2, 0, 5, 5, 0, 0, 300})
			o.writeShort(v);
		h.load(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		assertEquals(3, EnemyHandler.reportWave);
	}

	/** A tower turns to face an enemy straight below it (angle 180, as 0 is straight up). */
	@Test
	public void towerAimsAtATargetStraightBelow() {
		Tower.load();
		BaseTower t = new BaseTower(0, null, null, null) {
			{
				setTrueLocation(100, 100);
				target = new Role();
				target.setLocation(100, 200);
				getAngle();
			}
		};
		while (!t.rotate())
			;
		assertEquals(180, t.angle);
	}

	/** A drone (speed 1) saved at x 300 after flying 200 px goes on from x 300 when loaded. */
	@Test
	public void loadedFlyerGoesOnFromWhereItWasSaved() throws Exception {
		TDSimpleGame game = new TDSimpleGame();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeBoolean(false);
		for (int v : new int[]{3, 300, 100, 600, 100, 0, 50, 1, 0, 700, 200})
			o.writeShort(v);
		for (float f : new float[]{200, 0, 0, 0})
			o.writeFloat(f);
		o.writeInt(0);
		BaseEnemy e = new BaseEnemy(null, game.mm.map);
		e.load(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		e.move(game.mm.map);
		assertEquals(301, e.x);
	}

	/** Lv0 reads the rows of Lv0.bin that LevelWave reads: its value is each row's wave. */
	@Test
	public void lv0ReadsTheWaveOfEachLevelWaveRow() {
		LevelWave.load();
		Lv0.load();
		assertEquals(LevelWave.datas.length, Lv0.datas.length);
		for (int i = 0; i < Lv0.datas.length; i++)
			assertEquals(LevelWave.datas[i].wave, Lv0.datas[i].value);
	}
}
