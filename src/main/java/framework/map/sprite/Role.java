package framework.map.sprite;

import framework.Global;
import framework.Sys;
import framework.animation.normal.Playerr;
import framework.beans.Box;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.script.ScInterPreter;
import framework.util.Painter;
import framework.util.Rectangle;

import javax.microedition.lcdui.Graphics;

/**
 * 地图上的角色: a sprite standing in the middle of a tile. x, y are pixels, xTile, yTile the tile.
 * A step is a pending pixel move (moveX, moveY) walked off at speed pixels a tick.
 * The constructors call no overridable method: subclasses set their own fields after super().
 */
public class Role {
	/** Directions, also the stand actions; the walk action is 4 + direction. */
	public static final int DOWN = 0, UP = 1, LEFT = 2, RIGHT = 3;
	/** Move styles: 0 by keys, path or script; 4 follows target along its trail. */
	public static final int STYLE_FOLLOW = 4;

	public int id;
	/** 1 for heroes. */
	public int type;
	public String name;
	public int x, y, baseX, baseY;
	public int xTile, yTile;
	public int width, height;
	/** RoleList order: lower depth is drawn first. */
	public int depth;
	public int speed = 4;
	public int moveX, moveY;
	/** Tiles packed as (y<<16)+x, path[0] being the start tile (Entity). */
	public int[] path;
	public int pIndex;
	public Role target;
	public Role next, pre;
	public Playerr anim;
	public Entity entity;
	public PMap map;
	/** True on the tick the role finished a step onto a new tile. */
	public boolean notifyChangedTile;
	/** The script Fire in front of this role runs (under Sys.scriptRoot), or null. */
	public String script;

	protected int direct;
	protected int moveStyle;
	private boolean visible = true;
	private boolean collidable = Sys.NPC_COLLIDABLE;
	/** The tile this role last stepped off, which a follower walks to; -1 when the trail is empty. */
	private int trailX = -1, trailY = -1;

	public Role() {
	}

	public Role(int id, Role target, Entity entity, PMap map) {
		this.id = id;
		this.target = target;
		this.entity = entity;
		this.map = map;
	}

	public void init() {
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
		baseX = x;
		baseY = y;
		xTile = x / PMap.tileWH;
		yTile = y / PMap.tileWH;
	}

	public void setBaseLoc(int x, int y) {
		baseX = x;
		baseY = y;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}

	public void setMoveStyle(int style) {
		moveStyle = style;
	}

	public void setTarget(Role target) {
		this.target = target;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	/** width and height of the current frame of anim. */
	public void setRect() {
		if (anim != null) {
			Rectangle r = anim.getCurrFrame().getRectangle();
			width = r.width;
			height = r.height;
		}
	}

	public void setDirect(int dir) {
		direct = dir;
	}

	/** Finds an A* path to the pixel point; path is null when there is none. */
	public void walkTo(int px, int py) {
		entity.request(this, px, py);
	}

	public boolean canWalkTo(int px, int py) {
		return entity.testRequest(this, px, py) != null;
	}

	public boolean isStand() {
		return moveX == 0 && moveY == 0;
	}

	public boolean inPath() {
		return path != null && pIndex < path.length;
	}

	/** A hidden role takes no keys. */
	public boolean isLocked() {
		return !visible;
	}

	/**
	 * The hero's turn while standing: 2/4/6/8 or the arrows step one tile (or only turn when the
	 * tile is blocked); Fire opens the box or talks to the NPC on the tile in front.
	 */
	public void logic() {
		if (Global.Up()) {
			moveUp(map, false);
		} else if (Global.Down()) {
			moveDown(map, false);
		} else if (Global.Left()) {
			moveLeft(map, false);
		} else if (Global.Right()) {
			moveRight(map, false);
		} else if (Global.Fire()) {
			Role r = map.getRole(x / PMap.tileWH + dx(direct), y / PMap.tileWH + dy(direct));
			if (r instanceof Box) {
				((Box) r).open();
			} else if (r != null && r.script != null) {
				Global.resetKeyState();
				ScInterPreter.regScript(ScInterPreter.LoadScript(Sys.scriptRoot + r.script, r, true));
			}
		}
	}

	public void moveUp(PMap map, boolean slide) {
		step(map, UP);
	}

	public void moveDown(PMap map, boolean slide) {
		step(map, DOWN);
	}

	public void moveLeft(PMap map, boolean slide) {
		step(map, LEFT);
	}

	public void moveRight(PMap map, boolean slide) {
		step(map, RIGHT);
	}

	private void step(PMap map, int dir) {
		setDirect(dir);
		int tx = x / PMap.tileWH + dx(dir), ty = y / PMap.tileWH + dy(dir);
		if (map.canPass(this, tx, ty) && blocker(map, tx, ty) == null) {
			startStep(tx, ty);
		}
	}

	/** A visible collidable role other than this one on the tile, or null. */
	private Role blocker(PMap map, int tx, int ty) {
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r != this && r.visible && r.collidable && r.x / PMap.tileWH == tx && r.y / PMap.tileWH == ty) {
				return r;
			}
		}
		return null;
	}

	private void startStep(int tx, int ty) {
		trailX = x / PMap.tileWH;
		trailY = y / PMap.tileWH;
		moveX = (tx - trailX) * PMap.tileWH;
		moveY = (ty - trailY) * PMap.tileWH;
	}

	private static int dx(int dir) {
		return dir == LEFT ? -1 : dir == RIGHT ? 1 : 0;
	}

	private static int dy(int dir) {
		return dir == UP ? -1 : dir == DOWN ? 1 : 0;
	}

	/** Moves at once by distance pixels when the tile there can be walked; the facing stays. */
	public void moveUp(PMap map, int distance, boolean slide) {
		shift(map, 0, -distance);
	}

	public void moveDown(PMap map, int distance, boolean slide) {
		shift(map, 0, distance);
	}

	public void moveLeft(PMap map, int distance, boolean slide) {
		shift(map, -distance, 0);
	}

	public void moveRight(PMap map, int distance, boolean slide) {
		shift(map, distance, 0);
	}

	private void shift(PMap map, int ox, int oy) {
		if (map.canPass(this, (x + ox) / PMap.tileWH, (y + oy) / PMap.tileWH)) {
			x += ox;
			y += oy;
			xTile = x / PMap.tileWH;
			yTile = y / PMap.tileWH;
		}
	}

	/**
	 * Once a tick: extraMove, and unless it took over, the pending step, else the next tile of
	 * path, else (follow style) the tile target last left; then playAniState.
	 */
	public void move(PMap map) {
		notifyChangedTile = false;
		if (!extraMove(map)) {
			if (moveX == 0 && moveY == 0) {
				if (inPath()) {
					int p = path[pIndex++];
					int tx = p & 0xffff, ty = p >> 16;
					int ox = tx - x / PMap.tileWH, oy = ty - y / PMap.tileWH;
					if (ox != 0 || oy != 0) {
						setDirect(ox < 0 ? LEFT : ox > 0 ? RIGHT : oy < 0 ? UP : DOWN);
						startStep(tx, ty);
					}
				} else if (moveStyle == STYLE_FOLLOW && target != null && target.trailX != -1
						&& (target.trailX != x / PMap.tileWH || target.trailY != y / PMap.tileWH)) {
					int ox = target.trailX - x / PMap.tileWH, oy = target.trailY - y / PMap.tileWH;
					// one tile a step, along one axis
					if (ox != 0) {
						setDirect(ox < 0 ? LEFT : RIGHT);
						startStep(x / PMap.tileWH + (ox < 0 ? -1 : 1), y / PMap.tileWH);
					} else {
						setDirect(oy < 0 ? UP : DOWN);
						startStep(x / PMap.tileWH, y / PMap.tileWH + (oy < 0 ? -1 : 1));
					}
				}
			}
			if (moveX != 0 || moveY != 0) {
				int sx = Math.min(speed, Math.abs(moveX)), sy = Math.min(speed, Math.abs(moveY));
				if (moveX < 0) sx = -sx;
				if (moveY < 0) sy = -sy;
				x += sx;
				y += sy;
				moveX -= sx;
				moveY -= sy;
				xTile = x / PMap.tileWH;
				yTile = y / PMap.tileWH;
				notifyChangedTile = moveX == 0 && moveY == 0;
			}
		}
		playAniState(map);
	}

	/** Returns true when the role moved itself this tick and the default movement is skipped. */
	protected boolean extraMove(PMap map) {
		return false;
	}

	/** Stand or walk action for the facing, as far as the sprite has them. */
	protected void playAniState(PMap map) {
		if (anim == null) {
			return;
		}
		int act = isStand() ? direct : 4 + direct;
		if (act >= anim.getActionSum()) {
			act = direct < anim.getActionSum() ? direct : 0;
		}
		if (anim.currActionId != act) {
			anim.setAction(act, -1);
		}
	}

	public void clearFollowPath() {
		trailX = trailY = -1;
	}

	public int getDistance(Role r) {
		int dx = r.x - x, dy = r.y - y;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public boolean closeTo(Role r) {
		return getDistance(r) <= Sys.NPC_CLOSE_DISTANCE;
	}

	/** The foot line: the bottom of the tile. */
	public int getBottomY() {
		return y + PMap.tileWH / 2;
	}

	public boolean inScreen(int viewX, int viewY, int w, int h) {
		return x + (width >> 1) >= viewX && x - (width >> 1) <= viewX + w && getBottomY() >= viewY
				&& getBottomY() - height <= viewY + h;
	}

	public void drawBody(Graphics g, int offX, int offY) {
		if (anim != null) {
			anim.playAction();
			anim.paint(g, x - offX, getBottomY() - offY);
		}
	}

	/** The name above the role's head. */
	public void drawName(Graphics g) {
		if (Sys.NPC_SHOWNAME && name != null) {
			g.setFont(Sys.font);
			Painter.drawString(g, name, x - map.viewX, getBottomY() - height - map.viewY,
					Graphics.BOTTOM | Graphics.HCENTER, 0x000000, 0xFFFFFF);
		}
	}

	/** The sprite and name of row id of the Npc table (heroes and NPCs), made again. */
	public void reload() {
		if (id >= 0 && Global.npcList != null && id < Global.npcList.length) {
			name = Global.npcList[id].name;
			anim = new Playerr(anim, Sys.spriteRoot + aniFile());
			anim.setAction(0, -1);
			setRect();
		}
	}

	/** The sprite under Sys.spriteRoot: the Npc row's. */
	protected String aniFile() {
		return Global.npcList[id].aniFile;
	}

	public void clear() {
		if (anim != null) {
			anim.clear();
			anim = null;
		}
	}
}
