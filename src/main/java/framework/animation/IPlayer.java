/*
 * Declares the animation player contract: saving to a DataBase and loading from a DataInputStream,
 * and painting either the current frame or a given action and frame at a position. Painting can be
 * limited to a layer array or mirrored on the x axis. Playback is controlled through action
 * selection, loop counts and end, first-frame and last-frame queries. The contract also exposes
 * the underlying Action and Frame objects, per-frame rectangles and frame images.
 */
package framework.animation;

import framework.animation.normal.Action;
import framework.animation.normal.Frame;
import framework.storage.DataBase;
import framework.util.Rectangle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface IPlayer {
	public abstract void save(DataBase db);
	public abstract void load(DataInputStream din) throws IOException;
	public abstract void copy(Graphics g, int x, int y);
	public abstract void paint(Graphics g);
	public abstract void paint(Graphics g, int x, int y);
	/**
	 * Each paint and paintFlipX variant comes in a form with and without a layer list.
	 * Implementations must keep these overloads consistent with each other.
	 */
	public abstract void paint(Graphics g, int x, int y, int[] layer);
	/**
	 * Overloads taking actionId and frameId draw that specific frame instead of the current one.
	 */
	public abstract void paint(Graphics g, int actionId, int frameId, int x, int y);
	public abstract void paint(Graphics g, int actionId, int frameId, int x, int y, int[] layer);
	public abstract boolean withHurtBlock(int actionId);
	public abstract boolean withCollisionBlock(int actionId);
	public abstract Action getCurrAction();
	public abstract Frame getCurrFrame();
	public abstract Action getAction(int actionId);
	public abstract Frame getFrame(int frameId);
	/**
	 * playAction and setAction each come in forms with and without an action id and a count
	 * argument.
	 */
	public abstract void playAction(int actionId, int count);
	public abstract void playAction(int count);
	public abstract void playAction();
	public abstract void endAction();
	public abstract boolean isLastFrame();
	public abstract boolean isFirstFrame();
	public abstract void setAction(int actionId, int count);
	public abstract void setAction(int actionId);
	public abstract int getActionSum();
	public abstract boolean isEnd();
	public abstract void setLoopCount(int loopCount);
	public abstract void setEnd(boolean b);
	public abstract void paintFlipX(Graphics g, int x, int y);
	public abstract Image getFrameBuff(int actionId, int frameId);
	public abstract void paintFlipX(Graphics g, int x, int y, int[] layer);
	public abstract void paintFlipX(Graphics g, int actionId, int frameId, int x, int y);
	public abstract void paintFlipX(Graphics g, int actionId, int frameId, int x, int y, int[] layer);
	public abstract void setRotate(int rotate);

	public abstract void reset();
	public abstract void clear();
	public abstract Rectangle getRectangle(int frameId);
}
