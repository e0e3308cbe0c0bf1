/*
 * Base engine that turns raw key and pointer events into shared static input state and draws
 * frames, either straight to the canvas or through an off-screen image when Sys.BUF_SCREEN is set.
 * A key press feeds three views at once: the curKeyCode bitmask, the heldKeys list in press order,
 * and Global.keyState holding the key to act on. A release removes the key from the bitmask and
 * the list, then falls back to the newest key still held. Pointer events record press, current and
 * previous coordinates in Global, and subclasses supply render.
 */
package framework;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 所有画布的基类,支持全键盘和5个方向
 */
public abstract class BaseGame implements Engine {

	/**
	 * Created in the constructor only when Sys.BUF_SCREEN is set; paint checks the same flag, so
	 * it is null otherwise.
	 */
	public static Image bufScreen;

	public static int curKeyCode;

	static Vector heldKeys = new Vector();

	
	public static boolean keyPressed;
	
	/**
	 * 初始化场景尺寸和屏幕缓冲
	 */
	public BaseGame() {
		Global.sceneWidth = Global.scrWidth;
		Global.sceneHeight = Global.scrHeight;
		if (Sys.BUF_SCREEN) {
			bufScreen = Image.createImage(Global.scrWidth, Global.scrHeight);
		}
	}

	public void paint(Graphics g) {
		if(Sys.BUF_SCREEN){
			render(bufScreen.getGraphics());
			g.drawImage(bufScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
		}else{
			render(g);
		}
	}
	
	public abstract void render(Graphics g);

	/**
	 * One bit per key, so several held keys can be ORed together into curKeyCode; KEY_NULL marks
	 * any code without a mapping.
	 */
	public static final int KEY_0 = 0x0001;
	public static final int KEY_1 = 0x0002;
	public static final int KEY_2 = 0x0004;
	public static final int KEY_3 = 0x0008;
	public static final int KEY_4 = 0x0010;
	public static final int KEY_5 = 0x0020;
	public static final int KEY_6 = 0x0040;
	public static final int KEY_7 = 0x0080;
	public static final int KEY_8 = 0x0100;
	public static final int KEY_9 = 0x0200;
	public static final int KEY_STAR = 0x0400;
	public static final int KEY_POUND = 0x0800;
	public static final int KEY_UP = 0x1000;
	public static final int KEY_DOWN = 0x2000;
	public static final int KEY_LEFT = 0x4000;
	public static final int KEY_RIGHT = 0x8000;
	public static final int KEY_FIRE = 0x10000;
	public static final int KEY_SOFT_RIGHT = 0x20000;
	public static final int KEY_SOFT_LEFT = 0x40000;
	public static final int KEY_NULL = 0x80000;

	/**
	 * Maps a standardised key code to its bit flag; e.g. -1 (up) gives 0x1000, and 0, which
	 * standardKey returns for an unknown key, gives KEY_NULL.
	 */
	protected int convertKey(int code) {
		int keyCode;
		switch (code) {
		case Global.ORG_KEY_NUM0:
			keyCode = KEY_0;
			break;
		case Global.ORG_KEY_NUM1:
			keyCode = KEY_1;
			break;
		case Global.ORG_KEY_NUM2:
			keyCode = KEY_2;
			break;
		case Global.ORG_KEY_NUM3:
			keyCode = KEY_3;
			break;
		case Global.ORG_KEY_NUM4:
			keyCode = KEY_4;
			break;
		case Global.ORG_KEY_NUM5:
			keyCode = KEY_5;
			break;
		case Global.ORG_KEY_NUM6:
			keyCode = KEY_6;
			break;
		case Global.ORG_KEY_NUM7:
			keyCode = KEY_7;
			break;
		case Global.ORG_KEY_NUM8:
			keyCode = KEY_8;
			break;
		case Global.ORG_KEY_NUM9:
			keyCode = KEY_9;
			break;
		case Global.ORG_KEY_UP:
			keyCode = KEY_UP;
			break;
		case Global.ORG_KEY_DOWN:
			keyCode = KEY_DOWN;
			break;
		case Global.ORG_KEY_LEFT:
			keyCode = KEY_LEFT;
			break;
		case Global.ORG_KEY_RIGHT:
			keyCode = KEY_RIGHT;
			break;
		case Global.ORG_KEY_FIRE:
			keyCode = KEY_FIRE;
			break;
		case Global.ORG_KEY_CMDRIGHT:
			keyCode = KEY_SOFT_RIGHT;
			break;
		case Global.ORG_KEY_CMDLEFT:
			keyCode = KEY_SOFT_LEFT;
			break;
		case Global.ORG_KEY_POUND:
			keyCode = KEY_POUND;
			break;
		case Global.ORG_KEY_STAR:
			keyCode = KEY_STAR;
			break;

		default:
			keyCode = KEY_NULL;
			break;
		}
		return keyCode;
	}
	
    /** 
	* 按下时DOWN
	*/
	public void keyPressed(int key) {
		int gkeyCode =  Global.standardKey(key);
		keyPressed = true;
		// While a script is scanning, the press only goes to scanKey; the held list, keyState and
		// the bitmask stay unchanged.
		if (Global.scaning) {
			Global.scanKey = gkeyCode;
		} else {
			Integer keyInt = new Integer(gkeyCode);
			// heldKeys lists held keys in press order without duplicates. keyState is always the
			// newest press.
			if (!heldKeys.contains(keyInt)) {
				heldKeys.addElement(keyInt);
			}
			Global.keyState = gkeyCode;
			curKeyCode |= convertKey(gkeyCode);
		}
	}
	
   /** 释放按键 */
	public void keyReleased(int key) {
		int gkeyCode = Global.standardKey(key);
		curKeyCode &= (~convertKey(gkeyCode));
		heldKeys.removeElement(new Integer(gkeyCode));
		reverseKeyState();
	}
	
	/**
	 * Example: press up (-1) then fire (-5), so heldKeys is [-1, -5] and keyState is -5. Releasing
	 * fire leaves [-1] and keyState returns to -1. Releasing up empties the list and resets all
	 * key state.
	 */
	public void reverseKeyState() {
		if(!heldKeys.isEmpty()){
			Integer key = (Integer)heldKeys.lastElement();
			Global.keyState = key.intValue();
		}else{
			Global.resetKeyState();
		}
	}

	public void pointerPressed(int x, int y) {
		Global.pressX = x;
		Global.pressY = y;
		Global.currX = x;
		Global.currY = y;
		Global.dragged = false;
		Global.pointerPressed = true;
	}

	public void pointerReleased(int x, int y) {
		Global.currX = -1;
		Global.currY = -1;
		Global.pointerPressed = false;
	}

	public void pointerDragged(int x, int y) {
		Global.lastX = Global.currX;
		Global.lastY = Global.currY;
		Global.currX = x;
		Global.currY = y;
		Global.dragged = true;
	}
}
