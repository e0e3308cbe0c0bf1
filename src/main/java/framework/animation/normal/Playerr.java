/*
 * Plays frame-based animations whose data lives in an ActionGroup loaded from a ".bin" file. Three
 * static parallel vectors act as a registry keyed by path, so every player of one path shares a
 * single group and a reference count: init raises the count and clear lowers it or drops the
 * group. Each player keeps its own cursor (action, frame, time in frame, loops left), which
 * playAction advances by one step per call and the paint variants draw. With buffFrameImg, the
 * frames of the current action are pre-rendered into transparent images kept in actionBuff and
 * also on each shared Frame so other players can reuse them. Players handed out by a PlayerrPool
 * go back to that pool on clear instead of releasing the group.
 */
package framework.animation.normal;

import framework.Global;
import framework.Sys;
import framework.animation.IPlayer;
import framework.storage.DataBase;
import framework.util.Rectangle;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Playerr implements IPlayer {

	/**
	 * Index i of this vector and the two below refers to the same entry: the normalized path, its
	 * loaded ActionGroup, and an Integer count of players using it.
	 */
	public static Vector loadedActionFile = new Vector();
	public static Vector loadedActionGroup = new Vector();
	public static Vector loadedActionFileSum = new Vector();

	/**
	 * Both flags start true, so a fresh or reset player reports ended until playAction runs.
	 */
	public boolean isEnd = true;
	public boolean isLastFrame = true;

	/**
	 * Loops left. A value of 0 means unset, and the next playAction then takes its count argument.
	 */
	public int playCount = 0;

	public int currentFrameID;
	/**
	 * Time spent in the current frame. playAction adds Sys.FRAME_PER_MM per call and compares the
	 * total against the action's lastTime for the frame.
	 */
	public int currLast;
	public int currActionId;
	public ActionGroup ag;
	public boolean buffFrameImg = false;
	/**
	 * These arrays are indexed by frame of the current action only. The offsets are the frame
	 * rectangle's x and y, so the image lands where paintFrame would have drawn the frame.
	 */
	public Image[] actionBuff;
	public int[] buffOffx, buffOffy;
	private PlayerrPool pool;

	public static final boolean buffModuleImg = false;
	public static final boolean buffAllModuleImg = false;

	/**
	 * The old player is released before loading. If it was the only user of the same path, its
	 * group is cleared and then loaded again. The file is loaded with usePng false.
	 */
	public Playerr(Playerr oldPlayer, String path) {
		if (oldPlayer != null)
			oldPlayer.clear();
		init(path, false);
	}

	public int getActionSum() {
		return ag.actions.length;
	}

	/**
	 * The flag is set after init, so no buffer is built here. The first setAction to another
	 * action, or the first playAction, builds it.
	 */
	public Playerr(String path, boolean usePng, boolean buffFrame) {
		this(path, usePng);
		buffFrameImg = buffFrame;
	}

	public Playerr(String path, boolean usePng) {
		init(path, usePng);
	}

	public Playerr(String path) {
		this(path, false);
	}

	public void addAlfMode(int playMode) {
		ag.addAlfMode(playMode);
	}

	/**
	 * A path of "hero" becomes "hero.bin", and the normalized string is the registry key, so both
	 * spellings share one group. On a cache hit usePng is ignored, because the group is already
	 * built; only the count goes from n to n+1.
	 */
	private void init(String path, boolean usePng) {
		if (!path.endsWith(".bin"))
			path += ".bin";
		if (Sys.ENABLE_LOG)
			System.out.println("ani path=" + path);
		int idx = loadedActionFile.indexOf(path);
		if (idx != -1) {
			ag = (ActionGroup) loadedActionGroup.elementAt(idx);
			int n = ((Integer) loadedActionFileSum.elementAt(idx)).intValue();
			loadedActionFileSum.setElementAt(new Integer(n + 1), idx);
		} else {
			ag = new ActionGroup(path, usePng);
			loadedActionFile.addElement(path);
			loadedActionGroup.addElement(ag);
			loadedActionFileSum.addElement(new Integer(1));
		}
		// Registers this player with the shared group. clear undoes this with removePlayer.
		ag.addPlayer(this);
	}

	/**
	 * Used by the pool on recycle. It moves the cursor to action 0, frame 0, marked as ended, with
	 * no loops pending.
	 */
	public void reset() {
		currentFrameID = 0;
		currLast = 0;
		currActionId = 0;
		isEnd = true;
		isLastFrame = true;
		playCount = 0;
	}

	public void setLoopCount(int count) {
		playCount = count;
	}

	/**
	 * Restarts the action's timing but keeps any loop count already running. A buffered player
	 * builds the new action's frame images here.
	 */
	public void setAction(int actID) {
		if (buffFrameImg && actID != currActionId)
			createActionBuff(actID);
		currActionId = actID;
		currentFrameID = 0;
		currLast = 0;
	}

	/**
	 * Unlike the one-argument form, this overwrites any loop count already running.
	 */
	public void setAction(int actID, int count) {
		if (buffFrameImg && actID != currActionId)
			createActionBuff(actID);
		currActionId = actID;
		playCount = count;
		currentFrameID = 0;
		currLast = 0;
	}

	public void playAction() {
		playAction(currActionId, playCount);
	}

	public void playAction(int count) {
		playAction(currActionId, count);
	}

	/**
	 * Advances the cursor by one step. A call for a new action switches to it and restarts at
	 * frame 0. Once currLast reaches the frame's lastTime, the cursor moves to the next frame, or
	 * wraps to frame 0 and spends one loop. Example: if lastTime[0] is 2*FRAME_PER_MM, frame 0
	 * stays current after the first two calls and the third call moves to frame 1. A count of 0 or
	 * below never reaches zero on decrement, so the action then loops until it is changed.
	 */
	public void playAction(int actID, int count) {
		isEnd = false;
		if (actID >= ag.actions.length) {
			isEnd = true;
			return;
		} else if (ag.actions[currActionId].frames.length <= currentFrameID) {
			isEnd = true;
			return;
		}

		if (currActionId != actID) {
			int oldActionId = currActionId;
			currActionId = actID;
			currentFrameID = 0;
			currLast = 0;
			if (buffFrameImg) {
				// drop buffered images of old frames the new action doesn't share
				for (int i = 0; i < ag.actions[oldActionId].frames.length; i++) {
					boolean contain = false;
					for (int j = 0; j < ag.actions[actID].frames.length; j++) {
						// Frames are compared with equals. Only frames missing from the new action
						// lose their buff, so shared frames keep their image for createActionBuff
						// to reuse.
						if (ag.actions[oldActionId].frames[i].equals(ag.actions[actID].frames[j])) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						if (Sys.ENABLE_LOG)
							System.out.println("remove old frame " + i);
						ag.actions[oldActionId].frames[i].buff = null;
					}
				}
				if (actionBuff != null) {
					for (int i = 0; i < actionBuff.length; i++)
						actionBuff[i] = null;
					actionBuff = null;
				}
			}
			if (buffFrameImg)
				createActionBuff(actID);
		} else {
			if (buffFrameImg) {
				if (actionBuff == null)
					createActionBuff(actID);
			}
		}

		// A running loop count is kept. Only a player with no loops pending takes the count
		// argument.
		if (playCount == 0) {
			playCount = count;
		}

		if (currLast >= ag.actions[currActionId].lastTime[currentFrameID]) {
			currLast = 0;
			if (currentFrameID < ag.actions[currActionId].frames.length - 1) {
				currentFrameID++;
				isLastFrame = false;
			} else {
				isLastFrame = true;
				currentFrameID = 0;
				// One full pass of the action is finished. isEnd is set only when the count drops
				// exactly to zero.
				playCount--;
				if (playCount == 0)
					isEnd = true;
			}
		}
		currLast += Sys.FRAME_PER_MM;
	}

	/**
	 * For each frame, this reuses an image already stored on the shared Frame or renders a new one
	 * and stores it there. Rendering at offset -rect.x, -rect.y puts the rectangle's top-left at
	 * image 0,0, and drawing at rect.x, rect.y puts it back. Example: for rect (-10,-30,20,30),
	 * the image is 20x30 and is drawn at (-10,-30).
	 */
	private void createActionBuff(int actionId) {
		int len = ag.actions[actionId].frames.length;
		actionBuff = new Image[len];
		buffOffx = new int[len];
		buffOffy = new int[len];
		for (int i = 0; i < len; i++) {
			Frame fm = ag.actions[actionId].frames[i];
			Rectangle rect = fm.getRectangle();
			if (fm.buff != null) {
				actionBuff[i] = fm.buff;
				buffOffx[i] = rect.x;
				buffOffy[i] = rect.y;
			} else {
				actionBuff[i] = createBuffImg(rect.width, rect.height, actionId, i, -rect.x, -rect.y);
				fm.buff = actionBuff[i];
				fm.buffOffx = buffOffx[i] = rect.x;
				fm.buffOffy = rect.y;
				buffOffy[i] = rect.y;
			}
		}

	}

	/**
	 * Renders a frame onto an opaque image filled with magenta. It then reads the pixels, turns
	 * every exact magenta pixel into 0, which is fully transparent, and rebuilds the image with
	 * alpha. Any sprite pixel that is itself opaque magenta also becomes transparent.
	 */
	private Image createBuffImg(int w, int h, int aniId, int frameId, int offx, int offy) {
		int[] rgb = new int[w * h];
		Image img = Image.createImage(w, h);
		// magenta background is turned transparent afterwards
		int buffColor = 0xFFFF00FF;
		Graphics g = img.getGraphics();
		g.setColor(buffColor);
		g.fillRect(0, 0, w, h);
		ag.actions[aniId].frames[frameId].paintFrame(g, offx, offy);
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] == buffColor) {
				rgb[i] = 0;
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Draws the current frame at x,y without the rotate hooks or the buffer.
	 */
	public void copy(Graphics g, int x, int y) {
		ag.actions[currActionId].frames[currentFrameID].paintFrame(g, x, y);
	}

	/**
	 * The buffered image is placed relative to Global.halfScrW and halfScrH, while the unbuffered
	 * path calls paintFrame with no coordinates.
	 */
	public void paint(Graphics g) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			rotate(g);
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID] + Global.halfScrW, buffOffy[currentFrameID] + Global.halfScrH,
						Graphics.TOP | Graphics.LEFT);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrame(g);
			rerotate(g);
		}
	}

	/**
	 * The translate before drawing and the one after must stay paired, because Graphics
	 * translation accumulates across calls on the same context.
	 */
	public void paint(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID], buffOffy[currentFrameID], Graphics.TOP | Graphics.LEFT);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrame(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintAlf(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawImage(actionBuff[currentFrameID], buffOffx[currentFrameID], buffOffy[currentFrameID], Graphics.TOP | Graphics.LEFT);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	/**
	 * The buffer is used only when actionId is the current action, since actionBuff holds only
	 * that action's frames. The guard checks only the upper bound of frame.
	 */
	public void paint(Graphics g, int actionId, int frame, int x, int y) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawImage(actionBuff[frame], buffOffx[frame], buffOffy[frame], Graphics.TOP | Graphics.LEFT);
			else
				ag.actions[actionId].frames[frame].paintFrame(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintAlf(Graphics g, int actionId, int frame, int x, int y) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawImage(actionBuff[frame], buffOffx[frame], buffOffy[frame], Graphics.TOP | Graphics.LEFT);
			else
				ag.actions[actionId].frames[frame].paintFrameAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	/**
	 * The layer variants always paint through the frame and never use the frame buffer.
	 */
	public void paint(Graphics g, int x, int y, int[] layer) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrame(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintAlf(Graphics g, int x, int y, int[] layer) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paint(Graphics g, int actionId, int frame, int x, int y, int[] layer) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frame].paintFrame(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintAlf(Graphics g, int actionId, int frame, int x, int y, int[] layer) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frame].paintFrameAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	/**
	 * Example: for buffOffx -10 and a 20-pixel-wide image, the unflipped image spans x -10..10.
	 * With the RIGHT anchor at x 10, the mirrored image also spans -10..10, reflected around x 0.
	 */
	public void paintFlipX(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			// Transform 2 (Sprite.TRANS_MIRROR); the mirrored image's right edge is at -buffOffx.
			if (buffFrameImg)
				g.drawRegion(actionBuff[currentFrameID], 0, 0, actionBuff[currentFrameID].getWidth(), actionBuff[currentFrameID].getHeight(),
						2, -buffOffx[currentFrameID], buffOffy[currentFrameID], Graphics.TOP | Graphics.RIGHT);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipXAlf(Graphics g, int x, int y) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg)
				g.drawRegion(actionBuff[currentFrameID], 0, 0, actionBuff[currentFrameID].getWidth(), actionBuff[currentFrameID].getHeight(),
						2, -buffOffx[currentFrameID], buffOffy[currentFrameID], Graphics.TOP | Graphics.RIGHT);
			else
				ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipX(Graphics g, int actionId, int frame, int x, int y) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawRegion(actionBuff[frame], 0, 0, actionBuff[frame].getWidth(), actionBuff[frame].getHeight(), 2, -buffOffx[frame], buffOffy[frame],
						Graphics.TOP | Graphics.RIGHT);
			else
				ag.actions[actionId].frames[frame].paintFrameFlipX(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipXAlf(Graphics g, int actionId, int frame, int x, int y) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			if (buffFrameImg && actionId == currActionId)
				g.drawRegion(actionBuff[frame], 0, 0, actionBuff[frame].getWidth(), actionBuff[frame].getHeight(), 2, -buffOffx[frame], buffOffy[frame],
						Graphics.TOP | Graphics.RIGHT);
			else
				ag.actions[actionId].frames[frame].paintFrameFlipXAlf(g, 0, 0);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipX(Graphics g, int x, int y, int[] layer) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipXAlf(Graphics g, int x, int y, int[] layer) {
		if (ag.actions[currActionId].frames.length > currentFrameID) {
			g.translate(x, y);
			rotate(g);
			ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipX(Graphics g, int actionId, int frame, int x, int y, int[] layer) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frame].paintFrameFlipX(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	public void paintFlipXAlf(Graphics g, int actionId, int frame, int x, int y, int[] layer) {
		if (ag.actions[actionId].frames.length > frame) {
			g.translate(x, y);
			rotate(g);
			ag.actions[actionId].frames[frame].paintFrameFlipXAlf(g, 0, 0, layer);
			rerotate(g);
			g.translate(-x, -y);
		}
	}

	private int rotate;

	private void rotate(Graphics g) {
	}

	private void rerotate(Graphics g) {
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	/**
	 * Returns true at the first pair of boxes that overlap once each list is shifted by its own
	 * offset. A null or empty list gives false.
	 */
	public static boolean isCollision(CollisionArea[] coll, int offx1, int offy1, CollisionArea[] hitAreas, int offx2, int offy2) {
		if (coll == null || hitAreas == null)
			return false;
		for (int i = 0; i < coll.length; i++) {
			CollisionArea c1 = coll[i];
			for (int j = 0; j < hitAreas.length; j++) {
				CollisionArea h = hitAreas[j];
				if (Tool.intersects(c1.x + offx1, c1.y + offy1, c1.width, c1.height, h.x + offx2, h.y + offy2, h.width, h.height)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same as the overload above, except that an area in coll takes part only if its type equals
	 * type1, and an area in hitAreas only if its type equals type2.
	 */
	public static boolean isCollision(CollisionArea[] coll, int offx1, int offy1, int type1, CollisionArea[] hitAreas, int offx2, int offy2, int type2) {
		if (coll == null || hitAreas == null)
			return false;
		for (int i = 0; i < coll.length; i++) {
			CollisionArea c1 = coll[i];
			if (c1.type != type1)
				continue;
			for (int j = 0; j < hitAreas.length; j++) {
				CollisionArea h = hitAreas[j];
				if (h.type != type2)
					continue;
				if (Tool.intersects(c1.x + offx1, c1.y + offy1, c1.width, c1.height, h.x + offx2, h.y + offy2, h.width, h.height)) {
					return true;
				}
			}
		}
		return false;
	}

	public Frame getCurrFrame() {
		return ag.actions[currActionId].frames[currentFrameID];
	}

	public Rectangle getRectangle(int frame) {
		return ag.actions[currActionId].frames[frame].getRectangle();
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void endAction() {

	}

	public boolean isLastFrame() {
		return isLastFrame;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * Indexes the group's frame table directly, not the frames of the current action.
	 */
	public Frame getFrame(int idx) {
		return ag.frames[idx];
	}

	public Action getAction(int idx) {
		return ag.actions[idx];
	}

	public Action getCurrAction() {
		return ag.actions[currActionId];
	}

	public void setPool(PlayerrPool pool) {
		this.pool = pool;
	}

	/**
	 * A pooled player only goes back to its pool and keeps its group reference. Otherwise the
	 * shared count is lowered, and the last user removes the registry entry and clears the group.
	 */
	public void clear() {
		if (pool != null) {
			pool.cyclePlayer(this);
			return;
		}
		// The lookup uses the group's own path, so it has to match the key that init stored.
		int idx = loadedActionFile.indexOf(ag.path);
		int n = ((Integer) loadedActionFileSum.elementAt(idx)).intValue();
		if (n > 1) {
			loadedActionFileSum.setElementAt(new Integer(n - 1), idx);
			if (buffFrameImg) {
				if (ag.actions.length > 0 && ag.actions[currActionId] != null) {
					// The Frame objects are shared. Other players' actionBuff arrays still hold
					// these images, but later buffer builds will render again.
					for (int i = 0; i < ag.actions[currActionId].frames.length; i++) {
						ag.actions[currActionId].frames[i].buff = null;
					}

				}
			}
		} else {
			loadedActionFile.removeElementAt(idx);
			loadedActionGroup.removeElementAt(idx);
			ag.clear();
			loadedActionFileSum.removeElementAt(idx);
		}
		ag.removePlayer(this);
	}

	/**
	 * True when any frame of the action has a COLLISION area. withHurtBlock does the same for
	 * HURT.
	 */
	public boolean withCollisionBlock(int aniNo) {
		// Every frame's collides array must be non-null, because it is read without a check.
		Action ac = ag.actions[aniNo];
		for (int i = 0; i < ac.frames.length; i++) {
			Frame fm = ac.frames[i];
			for (int j = 0; j < fm.collides.length; j++) {
				if (fm.collides[j].type == CollisionArea.COLLISION)
					return true;
			}
		}
		return false;
	}

	public boolean withHurtBlock(int aniNo) {
		Action ac = ag.actions[aniNo];
		for (int i = 0; i < ac.frames.length; i++) {
			Frame fm = ac.frames[i];
			for (int j = 0; j < fm.collides.length; j++) {
				if (fm.collides[j].type == CollisionArea.HURT)
					return true;
			}
		}
		return false;
	}

	/**
	 * Empties the shared registry without clearing any group. The next init of any path builds a
	 * new group.
	 */
	public static void clearAll() {
		loadedActionFile.removeAllElements();
		loadedActionGroup.removeAllElements();
		loadedActionFileSum.removeAllElements();
	}

	/**
	 * currLast equals one step right after playAction enters a frame, so this is true on the first
	 * tick of every frame, not only frame 0. After setAction it is false until playAction runs.
	 */
	public boolean isFirstFrame() {
		return currLast == Sys.FRAME_PER_MM;
	}

	/**
	 * Renders a new image on every call and stores it neither on the Frame nor in actionBuff.
	 */
	public Image getFrameBuff(int aniNo, int frameNo) {
		Frame fm = ag.actions[aniNo].frames[frameNo];
		Rectangle rect = fm.getRectangle();
		return createBuffImg(rect.width, rect.height, aniNo, frameNo, -rect.x, -rect.y);
	}

	/**
	 * Four shorts are written, then two booleans, and load reads them in that order. Each value
	 * must fit a signed 16-bit short.
	 */
	public void save(DataBase dataBase) {
		dataBase.putShort(currActionId);
		dataBase.putShort(currentFrameID);
		dataBase.putShort(currLast);
		dataBase.putShort(playCount);
		dataBase.putBool(isEnd);
		dataBase.putBool(isLastFrame);
	}

	/**
	 * Only the cursor is restored. actionBuff is not rebuilt for the loaded action.
	 */
	public void load(DataInputStream din) throws IOException {
		currActionId = din.readShort();
		currentFrameID = din.readShort();
		currLast = din.readShort();
		playCount = din.readShort();
		isEnd = din.readBoolean();
		isLastFrame = din.readBoolean();
	}

}
