package framework.struct.arpg;

import framework.Global;
import framework.Sys;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

public class N00 extends Role {

	/**
	 * Action ids follow base * 4 + direction, with down 0, up 1, left 2 and right 3. For example,
	 * 攻击3 has base 16, so 攻击3右 is 16 + 3 = 19.
	 */
	private static final int ACTION_待机站立上 = 1;
	private static final int ACTION_跑步上 = 5;
	private static final int ACTION_攻击1上 = 9;
	private static final int ACTION_攻击2上 = 13;
	private static final int ACTION_攻击3上 = 17;
	private static final int ACTION_攻击5上 = 25;
	private static final int ACTION_攻击4落下上 = 21;
	private static final int ACTION_新施法1_上 = 29;
	private static final int ACTION_施法2上 = 33;
	private static final int ACTION_施法3上 = 37;
	private static final int ACTION_推箱子上 = 41;
	private static final int ACTION_抓人上 = 45;
	private static final int ACTION_举起上 = 49;
	private static final int ACTION_举起移动上 = 53;
	private static final int ACTION_抛出上 = 57;
	private static final int ACTION_受伤上 = 61;
	private static final int ACTION_浮空上 = 65;
	private static final int ACTION_死亡_落地上 = 69;

	private static final int ACTION_待机站立下 = 0;
	private static final int ACTION_跑步下 = 4;
	private static final int ACTION_攻击1下 = 8;
	private static final int ACTION_攻击2下 = 12;
	private static final int ACTION_攻击3下 = 16;
	private static final int ACTION_攻击5下 = 24;
	private static final int ACTION_攻击4落下下 = 20;
	private static final int ACTION_新施法1_下 = 28;
	private static final int ACTION_施法2下 = 32;
	private static final int ACTION_施法3下 = 36;
	private static final int ACTION_推箱子下 = 40;
	private static final int ACTION_抓人下 = 44;
	private static final int ACTION_举起下 = 48;
	private static final int ACTION_举起移动下 = 52;
	private static final int ACTION_抛出下 = 56;
	private static final int ACTION_受伤下 = 60;
	private static final int ACTION_浮空下 = 64;
	private static final int ACTION_死亡_落地下 = 68;

	private static final int ACTION_待机站立左 = 2;
	private static final int ACTION_跑步左 = 6;
	private static final int ACTION_攻击1左 = 10;
	private static final int ACTION_攻击2左 = 14;
	private static final int ACTION_攻击3左 = 18;
	private static final int ACTION_攻击5左 = 26;
	private static final int ACTION_攻击4落下左 = 22;
	private static final int ACTION_新施法1_左 = 30;
	private static final int ACTION_施法2左 = 34;
	private static final int ACTION_施法3左 = 38;
	private static final int ACTION_推箱子左 = 42;
	private static final int ACTION_抓人左 = 46;
	private static final int ACTION_举起左 = 50;
	private static final int ACTION_举起移动左 = 54;
	private static final int ACTION_抛出左 = 58;
	private static final int ACTION_受伤左 = 62;
	private static final int ACTION_浮空左 = 66;
	private static final int ACTION_死亡_落地左 = 70;

	private static final int ACTION_待机站立右 = 3;
	private static final int ACTION_跑步右 = 7;
	private static final int ACTION_攻击1右 = 11;
	private static final int ACTION_攻击2右 = 15;
	private static final int ACTION_攻击3右 = 19;
	private static final int ACTION_攻击5右 = 27;
	private static final int ACTION_攻击4落下右 = 23;
	private static final int ACTION_新施法1_右 = 31;
	private static final int ACTION_施法2右 = 35;
	private static final int ACTION_施法3右 = 39;
	private static final int ACTION_推箱子右 = 43;
	private static final int ACTION_抓人右 = 47;
	private static final int ACTION_举起右 = 51;
	private static final int ACTION_举起移动右 = 55;
	private static final int ACTION_抛出右 = 59;
	private static final int ACTION_受伤右 = 63;
	private static final int ACTION_浮空右 = 67;
	private static final int ACTION_死亡_落地右 = 71;

	/**
	 * Ids 72 to 76 have no direction variants.
	 */
	private static final int ACTION_攻击4升龙 = 72;

	private static final int ACTION_施法4 = 73;

	private static final int ACTION_爬墙 = 74;

	private static final int ACTION_新动作 = 75;

	private static final int ACTION_新动作_0 = 76;

	// 动作的位移数组 [动作][0:x, 1:y][帧]
	private static final int[][][] movement = new int[][][] {

	{ new int[9], new int[9] },// ACTION_待机站立下 = 0;

			{ new int[9], new int[9] },// ACTION_待机站立上 = 1;

			{ new int[9], new int[9] },// ACTION_待机站立左 = 2;

			{ new int[9], new int[9] },// ACTION_待机站立右 = 3;

			{ new int[8], new int[8] },// ACTION_跑步下 = 4;

			{ new int[8], new int[8] },// ACTION_跑步上 = 5;

			{ new int[8], new int[8] },// ACTION_跑步左 = 6;

			{ new int[8], new int[8] },// ACTION_跑步右 = 7;

			{ new int[9], { 0, 0, 0, 6, 2, 0, 0, 0, 0 } },// ACTION_攻击1下
															// = 8;

			{ new int[9], new int[9] },// ACTION_攻击1上 = 9;

			{ new int[9], new int[9] },// ACTION_攻击1左 = 10;

			{ { 0, 2, 2, 1, 1, 0, 0, 0, 0 }, new int[9] },// ACTION_攻击1右 =
															// 11;

			{ new int[9], new int[9] },// ACTION_攻击2下 = 12;

			{ new int[9], new int[9] },// ACTION_攻击2上 = 13;

			{ new int[9], new int[9] },// ACTION_攻击2左 = 14;

			{ { 0, 1, 2, 1, 0, 0, 0, 0, 0 }, new int[9] },// ACTION_攻击2右 =
															// 15;

			{ new int[12], new int[12] },// ACTION_攻击3下 = 16;

			{ new int[12], new int[12] },// ACTION_攻击3上 = 17;

			{ new int[12], new int[12] },// ACTION_攻击3左 = 18;

			{
					{ 0, 0, -2, -1, 40, 20, 10, 5, 0, 0, 0, 0 },
					new int[12] },// ACTION_攻击3右 = 19;

			{ new int[8], new int[8] },// ACTION_攻击4落下下 = 20;

			{ new int[8], new int[8] },// ACTION_攻击4落下上 = 21;

			{ new int[8], new int[8] },// ACTION_攻击4落下左 = 22;

			{ new int[8], new int[8] },// ACTION_攻击4落下右 = 23;

			{ new int[9], new int[9] },// ACTION_攻击5下 = 24;

			{ new int[9], new int[9] },// ACTION_攻击5上 = 25;

			{ new int[9], new int[9] },// ACTION_攻击5左 = 26;

			{ { 0, 16, 10, 0, 0, 0, 0, 0, 0 }, new int[9] },// ACTION_攻击5右
																// = 27;

			{ new int[15], new int[15] },// ACTION_新施法1_下 = 28;

			{ new int[15], new int[15] },// ACTION_新施法1_上 = 29;

			{ new int[15], new int[15] },// ACTION_新施法1_左 = 30;

			{
					{ 0, 0, 0, 0, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 },
					new int[15] },// ACTION_新施法1_右 = 31;

			{ new int[12], new int[12] },// ACTION_施法2下 = 32;

			{ new int[12], new int[12] },// ACTION_施法2上 = 33;

			{ new int[12], new int[12] },// ACTION_施法2左 = 34;

			{ new int[12], new int[12] },// ACTION_施法2右 = 35;

			{ new int[14], new int[14] },// ACTION_施法3下 = 36;

			{ new int[14], new int[14] },// ACTION_施法3上 = 37;

			{ new int[14], new int[14] },// ACTION_施法3左 = 38;

			{ { 0, 0, 0, 0, 0, 0, 16, 10, 0, 0, 0, 0, 0, 0 }, new int[14] },// ACTION_施法3右
																				// =
																				// 39;

			{ new int[8], new int[8] },// ACTION_推箱子下 = 40;

			{ new int[8], new int[8] },// ACTION_推箱子上 = 41;

			{ new int[8], new int[8] },// ACTION_推箱子左 = 42;

			{ new int[8], new int[8] },// ACTION_推箱子右 = 43;

			{ new int[4], new int[4] },// ACTION_抓人下 = 44;

			{ new int[4], new int[4] },// ACTION_抓人上 = 45;

			{ new int[4], new int[4] },// ACTION_抓人左 = 46;

			{ { 0, 0, 3, 1 }, new int[4] },// ACTION_抓人右 = 47;

			{ new int[4], new int[4] },// ACTION_举起下 = 48;

			{ new int[4], new int[4] },// ACTION_举起上 = 49;

			{ new int[4], new int[4] },// ACTION_举起左 = 50;

			{ new int[4], new int[4] },// ACTION_举起右 = 51;

			{ new int[4], new int[4] },// ACTION_举起移动下 = 52;

			{ new int[4], new int[4] },// ACTION_举起移动上 = 53;

			{ new int[4], new int[4] },// ACTION_举起移动左 = 54;

			{ new int[4], new int[4] },// ACTION_举起移动右 = 55;

			{ new int[5], { 2, 0, 0, 0, 0 } },// ACTION_抛出下 = 56;

			{ new int[5], new int[5] },// ACTION_抛出上 = 57;

			{ new int[5], new int[5] },// ACTION_抛出左 = 58;

			{ { 0, -1, 0, 0, 0 }, new int[5] },// ACTION_抛出右 = 59;

			{ new int[4], new int[4] },// ACTION_受伤下 = 60;

			{ new int[4], new int[4] },// ACTION_受伤上 = 61;

			{ new int[4], new int[4] },// ACTION_受伤左 = 62;

			{ { 0, -3, -1, 0 }, new int[4] },// ACTION_受伤右 = 63;

			{ new int[8], new int[8] },// ACTION_浮空下 = 64;

			{ new int[8], new int[8] },// ACTION_浮空上 = 65;

			{ new int[8], new int[8] },// ACTION_浮空左 = 66;

			{
					{ 0, 0, -30, -25, -15, -5, 0, 0 },
					new int[8] },// ACTION_浮空右 = 67;

			{ new int[1], new int[1] },// ACTION_死亡_落地下 = 68;

			{ new int[1], new int[1] },// ACTION_死亡_落地上 = 69;

			{ new int[1], new int[1] },// ACTION_死亡_落地左 = 70;

			{ new int[1], new int[1] },// ACTION_死亡_落地右 = 71;

			{ new int[8], new int[8] },// ACTION_攻击4升龙 = 72;

			{ new int[15], new int[15] },// ACTION_施法4 = 73;

			{ new int[4], new int[4] },// ACTION_爬墙 = 74;

			{ new int[3], new int[3] },// ACTION_新动作 = 75;

			{ new int[32], new int[32] } // ACTION_新动作_0 = 76;

	};

	/** 0 stands or walks; STATE_ATTACK plays 攻击1 once. */
	private int state;
	private static final int STATE_ATTACK = 1;

	public N00(int id, Role p, Entity entity, PMap map) {
		super(id, p, entity, map);
	}

	@Override
	public boolean extraMove(PMap map) {

		// movement is indexed by action id, so its rows must stay in id order. Each row's arrays
		// must be at least as long as that action's frame count, otherwise reading the frame throws
		// ArrayIndexOutOfBoundsException.
		int id = anim.currActionId;
		int frame = anim.currentFrameID;

		// Index 0 holds the x offset and index 1 the y offset for this frame. Positive values move
		// right or down, negative values move left or up.
		int offsetX = movement[id][0][frame];
		int offsetY = movement[id][1][frame];

		// The offset is applied only on the tick where currLast equals Sys.FRAME_PER_MM, not on
		// every tick of the frame. In 攻击3右, frame 4 holds 40, so the hero moves right 40 once
		// while that frame is shown.
		if ((offsetX != 0 || offsetY != 0) && anim.currLast == Sys.FRAME_PER_MM) {
			// 横向
			if (offsetX > 0) {
				this.moveRight(map, offsetX, false);
			} else {
				// Also reached when offsetX is 0 but offsetY is not, which calls moveLeft with distance
				// 0.
				this.moveLeft(map, -offsetX, false);
			}
			// 纵向
			if (offsetY > 0) {
				this.moveDown(map, offsetY, false);
			} else {
				// Likewise reached with distance 0 when only offsetX is non-zero.
				this.moveUp(map, -offsetY, false);
			}
		}

		switch (state) {

		default:
			break;
		}

		// Always returns false.
		return false;
	}

	/** The name stays the Npc row's; the sprite is N00's own, whose action ids are the ones above. */
	@Override
	protected String aniFile() {
		return "N00";
	}

	/** Fire plays 攻击1 towards the facing once; the arrows walk as the base hero does. */
	@Override
	public void logic() {
		if (state == STATE_ATTACK) {
			return;
		}
		if (Global.Fire()) {
			state = STATE_ATTACK;
			anim.setAction(ACTION_攻击1下 + direct, 1);
			anim.setEnd(false);
		} else {
			super.logic();
		}
	}

	/** The attack plays to its end; then the stand or walk action comes back. */
	@Override
	protected void playAniState(PMap map) {
		if (state == STATE_ATTACK && !anim.isEnd()) {
			return;
		}
		state = 0;
		super.playAniState(map);
	}

}
