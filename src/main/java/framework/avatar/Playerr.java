/*
 * Plays avatar animations from a shared ActionGroup. Each player picks one scheme per group and
 * steps an action tick by tick through its frames. Loaded groups are reference-counted in three
 * parallel static vectors whose entries at one index describe the same path: the path, its group
 * and its user count. Opening a path that is already loaded reuses its group, and clear() drops
 * the group after its last user. Typical use is to construct, set schemes and an action, call
 * playAction each tick, then paint at a position.
 */
package framework.avatar;

import framework.storage.DataBase;
import framework.util.Rectangle;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Playerr {
    public static final boolean buffModuleImg = false;
    public static final boolean buffAllModuleImg = false;
    /**
     * Parallel to loadedActionGroup and loadedActionFileSum: index i in each of the three
     * describes the same loaded file.
     */
    public static Vector loadedActionFile = new Vector();
    public static Vector loadedActionGroup = new Vector();
    /**
     * Integer count of the players sharing each loaded group.
     */
    public static Vector loadedActionFileSum = new Vector();
    public ActionGroup ag;
    /**
     * currLast counts the ticks already spent on the current frame, and currentFrameID indexes the
     * current action's frames.
     */
    public int currActionId, currentFrameID, currLast;
    private boolean isEnd = true;
    protected boolean isLastFrame = true;
    /**
     * One scheme index per group of ag, all zero after init.
     */
    public int[] schemes;
    /**
     * Loops left in the current action; when it is zero, the next playAction takes its count
     * argument.
     */
    public int playCount = 0;

    /**
     * Releases the given player's hold on its group before loading or sharing the new path; a null
     * player skips the release.
     */
    public Playerr(Playerr player, String path) {
        if (player != null) {
            player.clear();
        }
        init(path, false);
    }

    public int getActionSum() {
        return ag.actions.length;
    }

    public Playerr(String path) {
        this(path, false);
    }

    public Playerr(String path, boolean usePng) {
        init(path, usePng);
    }

    /**
     * True if any frame of the action has at least one COLLISION-type area.
     */
    public boolean withCollisionBlock(int aniNo) {
        Action ac = ag.actions[aniNo];
        for (int i = 0; i < ac.frames.length; i++) {
            Frame fm = ac.frames[i].frame;
            for (int j = 0; j < fm.collides.length; j++) {
                if (fm.collides[j].type == CollisionArea.COLLISION) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * True if any frame of the action has at least one HURT-type area.
     */
    public boolean withHurtBlock(int aniNo) {
        Action ac = ag.actions[aniNo];
        for (int i = 0; i < ac.frames.length; i++) {
            Frame fm = ac.frames[i].frame;
            for (int j = 0; j < fm.collides.length; j++) {
                if (fm.collides[j].type == CollisionArea.HURT) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Forgets every loaded path and count without touching the groups or their image cache, so
     * later constructors load groups afresh.
     */
    public static void clearAll() {
        loadedActionFile.removeAllElements();
        loadedActionGroup.removeAllElements();
        loadedActionFileSum.removeAllElements();
    }

    /**
     * True on the first tick of a frame, because playAction sets currLast to 0 on a frame change
     * and then raises it to 1.
     */
    public boolean isFirstFrame() {
        return currLast == 1;
    }

    public int[] getScheme() {
        return schemes;
    }

    public int getCurrScheme(int gId) {
        return schemes[gId];
    }

    /**
     * Accepts sId only when gId is within schemes and sId is below that group's scheme count;
     * otherwise it prints a message and leaves schemes unchanged.
     */
    public void setCurrScheme(int gId, int sId) {
        if (gId < schemes.length && sId < ag.group[gId].schemes.length) {
            schemes[gId] = sId;
        } else {
            System.out.println("error set scheme id at " + gId + " " + sId);
        }
    }

    /**
     * Applies the entries in order; any entries beyond the group count only print a message.
     */
    public void setCurrSchemes(int[] schemes) {
        for (int i = 0; i < schemes.length; i++) {
            setCurrScheme(i, schemes[i]);
        }
    }

    public Image getFrameBuff(int aniNo, int frameId) {
        return null;
    }

    public void load(DataInputStream din) throws IOException {
    }

    public void save(DataBase dataBase) {
    }

    /**
     * Appends .bin exactly as ActionGroup does, so both spellings map to the same cache key. A
     * cached group gets its count raised; otherwise a new group is loaded and recorded with count
     * 1. Either way, this player is registered with the group and schemes gets one slot per group.
     */
    private void init(String path, boolean usePng) {
        if (!path.endsWith(".bin")) {
            path += ".bin";
        }

        int index = loadedActionFile.indexOf(path);
        if (index != -1) {
            this.ag = (ActionGroup) loadedActionGroup.elementAt(index);
            int sum = ((Integer) loadedActionFileSum.elementAt(index))
                    .intValue();
            loadedActionFileSum.setElementAt(new Integer(sum + 1), index);
        } else {
            this.ag = new ActionGroup(path, usePng);
            loadedActionFile.addElement(path);
            loadedActionGroup.addElement(ag);
            loadedActionFileSum.addElement(new Integer(1));
        }
        this.ag.addPlayer(this);
        schemes = new int[this.ag.group.length];

    }

    /**
     * Restarts the current action at its first frame; playCount and currActionId stay as they are.
     */
    public void reset() {
        currentFrameID = 0;
        currLast = 0;
    }

    public void setLoopCount(int count) {
        playCount = count;
    }

    public void setAction(int action) {
        currActionId = action;
    }

    public void setAction(int action, int loopCount) {
        currActionId = action;
        playCount = loopCount;
    }

    public void playAction() {
        playAction(currActionId, playCount);
    }

    public void playAction(int count) {
        playAction(currActionId, count);
    }

    /**
     * Advances one tick, and isEnd is cleared first so it reports only this tick. Switching to a
     * different id restarts at frame 0. When currLast reaches the frame's duration, the next frame
     * starts. Past the last frame it wraps to 0, sets isLastFrame and uses one loop, and it ends
     * when playCount reaches 0. Example: durations 2 and 1 with count 1 show frames 0, 0 and 1,
     * and the fourth tick wraps and ends. A further call starts a new round, since playCount is
     * refilled from count.
     */
    public void playAction(int id, int count) {
        isEnd = false;
        if (id >= ag.actions.length) {
            isEnd = true;
        } else if (ag.actions[currActionId].frames.length <= currentFrameID) {
            isEnd = true;
        } else {
            if (currActionId != id) {
                currActionId = id;
                currentFrameID = 0;
                currLast = 0;
            }
            if (playCount == 0) {
                playCount = count;
            }

            if (currLast >= ag.actions[currActionId].frames[currentFrameID].duration) {
                currLast = 0;
                if (currentFrameID < ag.actions[currActionId].frames.length - 1) {
                    currentFrameID++;
                    isLastFrame = false;
                } else {
                    isLastFrame = true;
                    currentFrameID = 0;
                    playCount--;
                    if (playCount == 0) {
                        isEnd = true;
                    }
                }
            }
            currLast++;
        }
    }

    /**
     * Paints the current frame without the bounds check that paint(g, cx, cy) makes.
     */
    public void copy(Graphics g, int cx, int cy) {
        ag.actions[currActionId].frames[currentFrameID].paintFrame(g, schemes,
                cx, cy);
    }

    public void paint(Graphics g) {
    }

    /**
     * Skips drawing when currentFrameID lies outside the current action, for example after
     * setAction picks a shorter action without reset.
     */
    public void paint(Graphics g, int cx, int cy) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {

            ag.actions[currActionId].frames[currentFrameID].paintFrame(g,
                    schemes, cx, cy);
        }
    }

    public void paint(Graphics g, int cx, int cy, int[] layer) {
    }

    public void paintAlf(Graphics g, int cx, int cy) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID]
                    .paintFrameAlf(g, cx, cy);
        }
    }

    /**
     * Draws any action and frame with this player's schemes and leaves the playback state alone.
     */
    public void paint(Graphics g, int actionId, int frame, int cx, int cy) {
        if (ag.actions[actionId].frames.length > frame) {

            ag.actions[actionId].frames[frame].paintFrame(g, schemes, cx, cy);
        }
    }

    public void paint(Graphics g, int actionId, int frameId, int cx, int cy,
            int[] layer) {
    }

    public void paintAlf(Graphics g, int actionId, int frame, int cx, int cy) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameAlf(g, cx, cy);
        }
    }

    public void paintFlipX(Graphics g, int cx, int cy) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g,
                    cx, cy);
        }
    }

    public void paintFlipX(Graphics g, int cx, int cy, int[] layer) {
    }

    public void paintFlipXAlf(Graphics g, int cx, int cy) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(
                    g, cx, cy);
        }
    }

    public void paintFlipX(Graphics g, int actionId, int frame, int cx, int cy) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameFlipX(g, cx, cy);
        }

    }

    public void paintFlipX(Graphics g, int actionId, int frameId, int cx, int cy,
            int[] layer) {
    }

    public void paintFlipXAlf(Graphics g, int actionId, int frame, int cx, int cy) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameFlipXAlf(g, cx, cy);
        }

    }

    public void addAlfMode(int alf) {
        ag.addAlfMode(alf);
    }

    /**
     * Returns true at the first pair of rectangles, one from each array, that overlap after
     * shifting the first by (offx1, offy1) and the second by (offx2, offy2). Null or empty arrays
     * never collide.
     */
    public static boolean isCollision(CollisionArea[] collision, int offx1,
            int offy1, CollisionArea[] collision2, int offx2, int offy2) {
        if ((collision == null) || (collision2 == null)) {
            return false;
        }

        int i;

        CollisionArea c;
        for (i = 0; i < collision.length; i++) {
            c = collision[i];
            int j;

            for (j = 0; j < collision2.length; j++) {
                CollisionArea c2 = collision2[j];
                if (Tool.intersects(c.x + offx1, c.y + offy1, c.width,
                        c.height, c2.x + offx2, c2.y + offy2, c2.width,
                        c2.height)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same test, limited to areas of type1 in the first array and type2 in the second, for example
     * HURT against COLLISION.
     */
    public static boolean isCollision(CollisionArea[] collision, int offx1,
            int offy1, int type1, CollisionArea[] collision2, int offx2,
            int offy2, int type2) {
        if ((collision == null) || (collision2 == null)) {
            return false;
        }

        int i;

        CollisionArea c;

        for (i = 0; i < collision.length; i++) {
            c = collision[i];

            if (c.type != type1) {
                continue;
            }
            int j;

            for (j = 0; j < collision2.length; j++) {
                CollisionArea c2 = collision2[j];

                if (c2.type != type2) {
                    continue;
                }

                if (Tool.intersects(c.x + offx1, c.y + offy1, c.width,
                        c.height, c2.x + offx2, c2.y + offy2, c2.width,
                        c2.height)) {
                    return true;
                }
            }
        }

        return false;
    }

    public PlayFrame getCurrFrame() {
        return ag.actions[currActionId].frames[currentFrameID];
    }

    /**
     * Bounds of the given frame of the current action under the current schemes, relative to the
     * drawing origin.
     */
    public Rectangle getRectangle(int farmeId) {
        return ag.actions[currActionId].frames[farmeId].getRectangle(schemes);
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
    }

    public boolean isLastFrame() {
        return isLastFrame;
    }

    public void endAction() {
    }


    public Frame getFrame(int id) {
        return ag.frames[id];
    }

    public Action getAction(int id) {
        return ag.actions[id];
    }

    public Action getCurrAction() {
        return ag.actions[currActionId];
    }

    /**
     * 卸载角色
     */
    public void clear() {
        // Drops one use of this player's group. If other users remain, only the count falls. For
        // the last user, the path, group and count are removed and the shared image cache is
        // emptied. The player then leaves the group's list. ag.path must still be registered in
        // loadedActionFile.
        int index = loadedActionFile.indexOf(ag.path);
        int sum = ((Integer) loadedActionFileSum.elementAt(index)).intValue();

        if (sum > 1) {
            loadedActionFileSum.setElementAt(new Integer(sum - 1), index);
        } else {
            loadedActionFile.removeElementAt(index);
            loadedActionGroup.removeElementAt(index);
            ag.clear();
            loadedActionFileSum.removeElementAt(index);

        }
        ag.removePlayer(this);

    }

    public void setRotate(int ro) {
    }
}
