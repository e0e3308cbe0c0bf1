/*
 * Holds the game's shared static state: screen size, touch and key input written by BaseGame,
 * dialogue and notification flags, and tables loaded from definition files and save slots. loadBin
 * runs once. It reads settings, then items, missions, NPCs, enemies and boxes from /rpg/def/
 * resources, then probes each save slot. Raw key codes are normalised by standardKey and tested by
 * the direction and command helpers, which read keyState, while isKeyDown reads BaseGame's
 * bitmask.
 */
package framework;

import framework.beans.Box;
import framework.beans.EnemyTemplate;
import framework.beans.Item;
import framework.beans.Mission;
import framework.beans.Npc;
import framework.map.sprite.Role;
import framework.notifier.Notify;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 *全局配置符号类
 */
public class Global extends Sys {
	
	//全局配置
	public static int pressX = -1;
	public static int pressY = -1;
	public static int currX = -1;
	public static int currY = -1;
	public static int lastX = -1;
	public static int lastY = -1;
	public static int scanKey;
	/** While set, a key press only goes to scanKey (a script waiting for a key). */
	public static boolean scaning;
	public static boolean noneActiveScript;
	public static boolean dragged;
	public static int keyState;
	public static int money;
	public static boolean pointerPressed;
	
	public static int scrWidth = 480;
	public static int scrHeight = 320;
	/**
	 * Computed once at class load from the defaults, giving 240 and 160; later changes to scrWidth
	 * or scrHeight do not update them.
	 */
	public static int halfScrW = scrWidth >> 1;
	public static int halfScrH = scrHeight >> 1;
	public static int sceneWidth;
	public static int sceneHeight;
	
	public static Vector uiItem = new Vector();
	public static Vector notify = new Vector();
	public static boolean notifing;
	public static long notifyStartTime;
	
	public static boolean enableSound = true;
	public static Hashtable sconst = new Hashtable();
	
	//Rms
	public static String rmsRoot = "rpg_";
	public static String smsRmsRoot = "rpg_sms";
	public static int maxRMSLoc = 2;
	/**
	 * Indexed by save slot from 0 to maxRMSLoc-1; rmsDate and rmsTime hold the same slot's stored
	 * date and time strings.
	 */
	public static boolean[] rmsExists = new boolean[maxRMSLoc];
	public static String[] rmsDate = new String[maxRMSLoc];
	public static String[] rmsTime = new String[maxRMSLoc];

	public static Npc[] npcList;
	public static Box[] boxList;
	public static EnemyTemplate[] enemys;
	public static Item[] itemList;
	public static Role walkHero;
	
	//Task
	public static Mission[] missions;
	public static boolean isStoryScreenActive;
	public static boolean isListBoxActive;
	public static String[] listBoxMsg;
	public static int storyX,storyY;
	public static boolean isTextBoxActive;
	public static String[]  textMsg;
	public static int textBoxNPC;
	public static boolean isChoiceActive;
	public static String choiceSelect1,choiceSelect2;
	public static int[] colorArray;
	public static int[] colorLoc;
	public static int focusNpc ;
	public static int focusMoveX, focusMoveY;
	public static Notify currNotify;
	
	/**
	 * Every loader reads the same layout: a UTF string that is skipped, an int count, then that
	 * many records; an exception is logged through CatLog.
	 */
	public static void loadItem(){
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"+Sys.defItem+".bin");
			din.readUTF();
			int size = din.readInt();
			itemList = new Item[size];
			for(int i=0;i<size;i++){
				itemList[i] = new Item(i,din.readUTF() );
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public static void loadEnemy(){
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"+Sys.defEnemy+".bin");
			din.readUTF();
			int size = din.readInt();
			enemys = new EnemyTemplate[size];
			for(int i=0;i<size;i++){
				enemys[i] = new EnemyTemplate(i);
				enemys[i].read(din);
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public static void loadNpc(){
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"+Sys.defNpc+".bin");
			din.readUTF();
			int size = din.readInt();
			npcList = new Npc[size];
			for(int i=0;i<size;i++){
				// Each NPC record is three UTF strings in a row.
				npcList[i] = new Npc(din.readUTF(),din.readUTF(),din.readUTF());
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public static void loadMission(){
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"+Sys.defMission+".bin");
			din.readUTF();
			int size = din.readInt();
			missions = new Mission[size];
			for(int i=0;i<size;i++){
				// Each mission record is two ints followed by two UTF strings, read in that order.
				missions[i] = new Mission(din.readInt(),din.readInt(),din.readUTF(),din.readUTF());
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	public static void loadBox(){
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"+Sys.defBox+".bin");
			din.readUTF();
			int sum = din.readInt();
			boxList = new Box[sum];
			if(Sys.ENABLE_LOG){
				System.out.println("load box sum " + boxList.length);
			}
			for (int i = 0; i < boxList.length; i++) {
				boxList[i] = new Box(i);
				boxList[i].read(din);
			}
			din.close();
		} catch (Exception e) {
			// On any failure boxList becomes an empty array, so later loops over it run zero times
			// instead of meeting null.
			boxList = new Box[0];
			CatLog.printError(e);
		}
	}
	
	public static boolean loaded;
	
	/**
	 * 全ゲームで一度呼ばれる
	 */
	public static void loadBin(){
		// loaded is set before loading starts, so later calls return at once even if a loader
		// failed.
		if(!loaded){
			loaded = true;
			Sys.loadSetting();
			Global.loadItem();
			Global.loadMission();
			Global.loadNpc();
			Global.loadEnemy();
			Global.loadBox();
			for (int i = 0; i < maxRMSLoc; i++) {
				// Save slots are record stores named rmsRoot plus the slot number, e.g. rpg_0 and
				// rpg_1 with the default two slots.
				rmsExists[i] = Global.rmsExists(i, rmsRoot+i);
			}
		}
	}
	
	public static boolean rmsExists(int num,String name){
		try {
			// Opening with create set to false throws when the store is absent; this jumps to the
			// catch and reports the slot as empty without creating a store.
			RecordStore.openRecordStore(name, false).closeRecordStore();
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] b;
			try {
				// Record 1 holds the slot header; the finally closes the store even when reading
				// the record throws.
				b = rs.getRecord(1);
			} finally {
				rs.closeRecordStore();
			}
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			rmsDate[num] = din.readUTF();
			rmsTime[num] = din.readUTF();
			if(Sys.ENABLE_LOG){
				System.out.println(name+" exists:"+rmsDate[num]);
			}
			return true; 
		} catch (Exception e) {
			CatLog.printError(e);
			// An empty slot shows this placeholder date and a blank time.
			rmsDate[num] = "无记录";
			rmsTime[num] = "";
			return false;
		}
	}
	
	public static void setFps(int fps){
		// This uses integer division, so 30 fps gives 33 ms per frame; an fps of 0 throws
		// ArithmeticException.
		Sys.INTERVAL = 1000/fps;
	}
	
	public static void setFrameDuration(int duration){
		Sys.INTERVAL = duration;
	}
	
	/**
	 * These are raw codes as delivered to the canvas. The numeric, star and pound codes are their
	 * ASCII characters, and the KEY_ constants below share the same values.
	 */
	public static final int ORG_KEY_POUND = 35;
	public static final int ORG_KEY_STAR = 42;
	public static final int ORG_KEY_NUM0 = 48;
	public static final int ORG_KEY_NUM1 = 49;
	public static final int ORG_KEY_NUM2 = 50;
	public static final int ORG_KEY_NUM3 = 51;
	public static final int ORG_KEY_NUM4 = 52;
	public static final int ORG_KEY_NUM5 = 53;
	public static final int ORG_KEY_NUM6 = 54;
	public static final int ORG_KEY_NUM7 = 55;
	public static final int ORG_KEY_NUM8 = 56;
	public static final int ORG_KEY_NUM9 = 57;
	public static final int ORG_KEY_CMDLEFT = -6;
	public static final int ORG_KEY_CMDRIGHT = -7;
	public static final int ORG_KEY_UP = -1;
	public static final int ORG_KEY_DOWN = -2;
	public static final int ORG_KEY_LEFT = -3;
	public static final int ORG_KEY_RIGHT = -4;
	public static final int ORG_KEY_FIRE = -5;
	
	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';
	public static final int KEY_NUM9 = '9';
	
	public static final int KEY_POUND = '#';
	public static final int KEY_STAR = '*';
	
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	
	public static final int KEY_CMDLEFT = -6;
	public static final int KEY_CMDRIGHT = -7;
	
	/**
	 * Each listed code maps to a KEY_ constant equal to it, so a known code comes back unchanged.
	 * Any other code becomes 0, which AnyKey treats as no key.
	 */
	public static int standardKey(int gkeyCode){
		int keyCode;
		switch(gkeyCode) {
		case ORG_KEY_NUM0:
			keyCode = KEY_NUM0;
			break;
		case ORG_KEY_NUM1:
			keyCode = KEY_NUM1;
			break;
		case ORG_KEY_NUM2:
			keyCode = KEY_NUM2;
			break;
		case ORG_KEY_NUM3:
			keyCode = KEY_NUM3;
			break;
		case ORG_KEY_NUM4:
			keyCode = KEY_NUM4;
			break;
		case ORG_KEY_NUM5:
			keyCode = KEY_NUM5;
			break;
		case ORG_KEY_NUM6:
			keyCode = KEY_NUM6;
			break;
		case ORG_KEY_NUM7:
			keyCode = KEY_NUM7;
			break;
		case ORG_KEY_NUM8:
			keyCode = KEY_NUM8;
			break;
		case ORG_KEY_NUM9:
			keyCode = KEY_NUM9;
			break;
		case ORG_KEY_UP:
			keyCode = KEY_UP;
			break;
		case ORG_KEY_DOWN:
			keyCode = KEY_DOWN;
			break;
		case ORG_KEY_LEFT:
			keyCode = KEY_LEFT;
			break;
		case ORG_KEY_RIGHT:
			keyCode = KEY_RIGHT;
			break;
		case ORG_KEY_FIRE:
			keyCode = KEY_FIRE;
			break;
		case ORG_KEY_CMDRIGHT:
			keyCode = KEY_CMDRIGHT;
			break;
		case ORG_KEY_CMDLEFT:
			keyCode = KEY_CMDLEFT;
			break;
		case ORG_KEY_POUND:
			keyCode = KEY_POUND;
			break;
		case ORG_KEY_STAR:
			keyCode = KEY_STAR;
			break;

		default:
			keyCode = 0;
			break;
		}
		return keyCode;
	}
	
	/**
	 * The directions accept both the arrow codes and keypad 2, 8, 4 and 6, as in the diagram
	 * below.
	 */
	public static final boolean Up() {
		return keyState == ORG_KEY_UP || keyState == ORG_KEY_NUM2;
	}
	
	public static final boolean Down() {
		return keyState == ORG_KEY_DOWN || keyState == ORG_KEY_NUM8;
	}
	
	public static final boolean Left() {
		return keyState == ORG_KEY_LEFT || keyState == ORG_KEY_NUM4;
	}
	
	public static final boolean Right() {
		return keyState == ORG_KEY_RIGHT || keyState == ORG_KEY_NUM6;
	}
	
	public static final boolean Fire() {
		// With AUTO_FIRE set, Fire reports true on every call whatever key is held.
		if(AUTO_FIRE){
			return true;
		}
		return keyState == ORG_KEY_FIRE || keyState == ORG_KEY_NUM5;
	}
	
	public static final boolean Confirm(){
		// Unlike Fire, Confirm also accepts the left soft key.
		return keyState == ORG_KEY_FIRE || keyState == ORG_KEY_NUM5 || keyState == ORG_KEY_CMDLEFT;
	}
	
	public static final boolean LeftCmd(){
		return keyState == ORG_KEY_CMDLEFT;
	}
	
	public static final boolean Cancel(){
		return keyState == ORG_KEY_CMDRIGHT;
	}
	
	public static final boolean Star() {
		return keyState == ORG_KEY_STAR;
	}
	
	public static final boolean Pound() {
		return keyState == ORG_KEY_POUND;
	}
	
	public static final int MagicKeys() {
		// Only key 1 maps to an index, 0; every other key gives -1.
		switch (keyState) {
		case ORG_KEY_NUM1:
			return 0;
		default:
			return -1;
		}
	}
	
	public static final boolean AnyKey() {
		return keyState != 0;
	}
	
	
	
//  2   Up		
//4 Left RIGHT 6
//  8  Down

	public static final boolean isKeyDown(int keyCode){
		// Takes BaseGame's bit flags, not the raw codes here; e.g. isKeyDown(BaseGame.KEY_UP)
		// tests bit 0x1000 of curKeyCode.
		return (BaseGame.curKeyCode & keyCode) != 0;
	}
	
	/**
	 * 重置按键状态
	 */
	public static void resetKeyState()
	{
		// Clears the held-key list so a later reverseKeyState finds it empty; keyState 0 makes
		// AnyKey false.
		SimpleGame.keyPressed = false;
		SimpleGame.heldKeys.removeAllElements();
		keyState = 0;
		pointerPressed = false;
	}
}
