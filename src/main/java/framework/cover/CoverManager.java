/*
 * Runs the title screens as a state machine: logos, the sound prompt, the CG skip, the
 * one-item-at-a-time main menu, and the help, about, continue, exit, game-over and finish screens.
 * logic reads keys and changes state, paint draws whatever state holds, and both share that single
 * field. The LOGO state is advanced by drawLogo during painting, not by logic. Help and about text
 * is wrapped to screen width once in the constructor; help is also split into pages.
 */
package framework.cover;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.util.Painter;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CoverManager implements SubSys{
	public static final int LOGO		=0;
	public static final int CG 			=1;
	/**
	 * MENU_NEW through MENU_EXIT must stay consecutive, because logic moves between them with ++
	 * and -- and wraps at both ends.
	 */
	public static final int MENU_NEW		=2;
	public static final int MENU_CONTINUE	=3;
	public static final int MENU_SETTING 	=4;
	public static final int MENU_HELP		=5;
	public static final int MENU_ABOUT		=6;
	public static final int MENU_EXIT		=7;
	public static final int SCREEN_CONTINUE		=8;
	public static final int SCREEN_HELP		=10;
	public static final int SCREEN_ABOUT	=11;
	public static final int SCREEN_EXIT	=12;
	public static final int SCREEN_GAMEOVER	=13;
	public static final int MUSIC			=14;
	public static final int SCREEN_GAMEFINISH =16;
	
	/**
	 * Pre-wrapped lines; pageSum is computed alongside by readHelp.
	 */
	public static String[] help;
	public static String[] about;
	
	public static int pageSum;
	
	private static int logoSum=1;

	public int currLogo;
	
	public Image[] logo;
	public int logoCounter;
	
	public static int spacerX=25;
	public static int spacerY=10;
	
	/**
	 * Counter target for how long each logo stays on screen; see drawLogo.
	 */
	public static int logoLimit=60;
	
	public int helpPage;
	
	String cg="跳过CG";
	private int selectedDb;
	private final static String exitStr="是否退出游戏？";
	public int state;
	
	/**
	 * Top y of the first about line; it starts at the bottom of the screen and scrolls up.
	 */
	private int offsetY;
	
	private int movingSpeed=2;

	public SimpleGame game;
	
	String music="是否开启音乐？";
	
	/**
	 * Reads Global.scrHeight, Sys.font and Global.scrWidth, so those must be set before
	 * construction.
	 */
	public CoverManager(final SimpleGame game){
		offsetY=Global.scrHeight-spacerY-Sys.fontHeight;
		this.game=game;
		help = readHelp();
		about = readAbout();
	}
	/**
	 * Splits on '|', wraps each entry to scrWidth-2*spacerX, and echoes each line to stderr.
	 * Example: scrHeight 320, spacerY 10, fontHeight 20 gives pageLine (320-20-20)/20=14, so 30
	 * lines take 2 pages plus 1 for the remainder, 3 in all. The screen must be at least
	 * 2*spacerY+2*fontHeight tall or pageLine is zero and the division fails.
	 */
	public static String[] readHelp() {
		String[] entries = Tool.split("操作说明|左软键：确定/菜单|右软键：返回|导航键或数字键2/8/4/6：上/下/左/右移动|导航中键或数字键5：攻击|数字键1：释放技能|人物：查看人物状态。|背包：查看使用拥有物品。|技能：查看人物技能说明。|任务：查看任务详情及说明。|系统：使用游戏相关功能。", "|");
		Vector vec = new Vector();
		for(int i = 0; i < entries.length; ++i) {
			String[] lines = Tool.cutString(Sys.font, entries[i], Global.scrWidth - spacerX * 2);
			for(int j = 0; j < lines.length; ++j) {
				vec.addElement(lines[j]);
				System.err.println(lines[j]);
			}
		}
		String[] help = new String[vec.size()];
		vec.copyInto(help);
		int pageLine = (Global.scrHeight - spacerY * 2 - Sys.fontHeight) / Sys.fontHeight;
		pageSum = help.length / pageLine + (help.length % pageLine == 0?0:1);
		return help;
	}
	/**
	 * Same wrapping as readHelp but without paging, since drawAbout scrolls instead.
	 */
	public static String[] readAbout() {
		String[] entries = Tool.split("游戏版本：|V1.0|服务提供商：|星河游戏工作室|客服电话：|000-0000000|客服EMAIL：|service@studio.example|星河是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。", "|");
		Vector vec = new Vector();
		for(int i = 0; i < entries.length; ++i) {
			String[] lines = Tool.cutString(Sys.font, entries[i], Global.scrWidth - spacerX * 2);
			for(int j = 0; j < lines.length; ++j) {
				vec.addElement(lines[j]);
			}
		}
		String[] about = new String[vec.size()];
		vec.copyInto(about);
		return about;
	}
	public void init(){	}
	
	/**
	 * Tries /logo0.png upward to /logo98.png; a failed load is treated as missing. A missing logo0
	 * switches state to MUSIC and the loop still tries logo1; any later gap ends the search.
	 */
	private void loadLogo(){		
		Vector logos=new Vector();
		for(int i=0;i<99;i++){
			Image img=null;
			try {
				img = Image.createImage("/logo"+i+".png");
			} catch (IOException e) {
			}
			if(img!=null){
				logos.addElement(img);
			}else if(i==0){
				state = MUSIC;
			}else{
				break;
			}
		}
		logoSum=logos.size();
		logo=new Image[logoSum];
		logos.copyInto(logo);
		logos.removeAllElements();
	}
	
	/**
	 * Key state is cleared after each state's handling so one press acts only once.
	 */
	public void logic() {
		switch(state){
		case CG:
			if(Global.Cancel()){
				state = MENU_NEW;
			}
			break;
		case MENU_NEW:
		case MENU_CONTINUE:
		case MENU_SETTING:
		case MENU_HELP:
		case MENU_ABOUT:
		case MENU_EXIT:
			// Wraps around: Up on MENU_NEW (2) gives 1, which becomes MENU_EXIT (7).
			if(Global.Left()||Global.Up()){
				state--;
				if(state<MENU_NEW){
					state=MENU_EXIT;
				}
			}else if(Global.Right() || Global.Down()){
				state++;
				if(state>MENU_EXIT){
					state=MENU_NEW;
				}
			}else if(Global.Fire()){
				switch(state){
				case MENU_NEW:
					startGame();
					break;
				case MENU_CONTINUE:
					state=SCREEN_CONTINUE;
					break;
				// Toggles sound in place; the menu stays on this item and its label updates.
				case MENU_SETTING:
					Global.enableSound=!Global.enableSound;
					if(Global.enableSound){
						game.playSound();
					}else{
						game.stopSound();
					}
					break;
				case MENU_ABOUT:
					state = SCREEN_ABOUT;
					break;
				case MENU_HELP:
					state=SCREEN_HELP;
					break;
				case MENU_EXIT:
					state=SCREEN_EXIT;
					break;
				default:
					break;
				}
			}
			break;
		case SCREEN_CONTINUE:
			caseScreen_Continue();
			break;
		case SCREEN_ABOUT:
			caseScreen_About();
			break;
		case SCREEN_HELP:
			caseScreen_Help();
			break;
		case SCREEN_EXIT:
			caseScreen_exit();
			break;
		case SCREEN_GAMEOVER:
			caseScreen_Gameover();
			break;
		case SCREEN_GAMEFINISH:
			caseScreen_Finish();
			break;
		// Both answers leave for CG and call Global.loadBin; they differ only in the sound
		// setting.
		case MUSIC:
			if(Global.Fire() || Global.Confirm()){
				Global.enableSound=true;
				game.playSound();
				state = CG;
				Global.loadBin();
			}else if(Global.Cancel()){
				Global.enableSound=false;
				game.stopSound();
				state = CG;
				Global.loadBin();
			}
			break;
		}
		Global.resetKeyState();
	}
	/**
	 * Confirm quits the game; Cancel goes back to the Exit menu item.
	 */
	private void caseScreen_exit() {
		if(Global.Confirm()){
			SimpleGame.instance.stop();
		}else if(Global.Cancel()){
			state=MENU_EXIT;
		}
	}
	private void caseScreen_Finish() {
		if(Global.Confirm()){
			state = MENU_NEW;
		}else if(Global.Cancel()){
			SimpleGame.instance.stop();
		}
	}
	/**
	 * The page stays clamped between 0 and pageSum-1. Leaving resets it so help reopens at page
	 * one.
	 */
	private void caseScreen_Help() {
		if(Global.Up() || Global.Left()) {
			if(helpPage > 0) {
				--helpPage;
			}
		}else if(Global.Down() || Global.Right()) {
			if(helpPage < pageSum - 1) {
				++helpPage;
			}
		}else if(Global.Fire() || Global.Confirm() || Global.Cancel()){
			helpPage = 0;
			state=MENU_HELP;
		}
	}
	
	/**
	 * Drops the logo images, then has the map manager set the default start and load the default
	 * map.
	 */
	private void startGame() {
		clear();
		game.mm.initDefaultStart();
		game.mm.loadDefaultMap();
	}
	
	/**
	 * Picks save slot 0 with Left/Up and slot 1 with Right/Down. Loading an empty slot starts a
	 * new game instead.
	 */
	private void caseScreen_Continue(){
		if(Global.Left()||Global.Up()){
			selectedDb=0;
		}else if(Global.Right()||Global.Down()){
			selectedDb=1;
		}else if(Global.Fire() || Global.Confirm()){
			if(Global.rmsExists[selectedDb]){
				clear();
				ScFuncLib.loadGame(game, selectedDb);
			}else{
				startGame();
			}
		}else if(Global.Cancel()){
			state=MENU_CONTINUE;
		}
	}
	
	private void caseScreen_Gameover() {
		if(Global.Confirm()){
			state = MENU_NEW;
		}else if(Global.Cancel()){
			SimpleGame.instance.stop();
		}
	}
	
	/**
	 * Resets the scroll position and speed so the credits start from the bottom on the next visit.
	 */
	private void caseScreen_About(){
		if(Global.Confirm() || Global.Cancel()){
			state = MENU_ABOUT;
			offsetY=Global.scrHeight-spacerY-Sys.fontHeight;
			movingSpeed=2;
		}
	}
	
	public void paint(Graphics g) {
		switch(state){
		case LOGO:
			drawLogo(g);
			break;
		case CG:
			drawCg(g);
			break;
		case MENU_NEW:
		case MENU_CONTINUE:
		case MENU_SETTING:
		case MENU_HELP:
		case MENU_ABOUT:
		case MENU_EXIT:
			drawMainMenu(g);
			break;
		case SCREEN_CONTINUE:
			drawContinue(g);
			break;
		case SCREEN_ABOUT:
			drawAbout(g);
			break;
		case SCREEN_HELP:
			drawHelp(g);
			break;
		case SCREEN_EXIT:
			drawScreen_exit(g);
			break;
		case SCREEN_GAMEFINISH:
			drawGameFinish(g);
			break;
		case SCREEN_GAMEOVER:
			drawGameover(g);
			break;
		case MUSIC:
			drawMusic(g);
			break;
		}
	}
	
	private void drawCg(Graphics g) {
		g.setColor(0xffffff);
		g.drawString(cg, Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	private void drawScreen_exit(Graphics g) {
		g.setColor(0xffffff);
		g.drawString("退出游戏", 0, Global.scrHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("继续游戏", Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	private void drawGameFinish(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xffffffff);
		Painter.drawString(g,"游戏结束", Global.scrWidth / 2, Global.scrHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
		Painter.drawString(g,"返回菜单", 0, Global.scrHeight, Graphics.LEFT | Graphics.BOTTOM);
		Painter.drawString(g,"退出游戏", Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	
	private void drawContinue(Graphics g) {
		g.setColor(0xffffff);
		g.drawString("我没有画这个界面！", (Global.scrWidth>>1), (Global.scrHeight>>1), Graphics.HCENTER | Graphics.BOTTOM);
	}
	/**
	 * Each paint moves the text up by movingSpeed. Once the whole block is above the top, it
	 * restarts at the bottom: with fontHeight 20 and 10 lines, that happens when offsetY drops
	 * below -200. The clip keeps text off the title row. Only lines fully inside the area are
	 * drawn, and the loop stops at the first line past the bottom.
	 */
	private void drawAbout(Graphics g){
		offsetY -= movingSpeed;
		if(offsetY < -Sys.fontHeight * about.length) {
			offsetY = Global.scrHeight;
		}
		g.setColor(0xffffff);
		g.drawString("关于", Global.scrWidth >> 1, spacerY, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, spacerY + Sys.fontHeight, Global.scrWidth, Global.scrHeight);
		int y = offsetY;
		for(int i = 0; i < about.length; ++i, y += Sys.fontHeight) {
			if(y > 0 && y < Global.scrHeight - Sys.fontHeight) {
				g.drawString(about[i], spacerX, y, Graphics.TOP | Graphics.LEFT);
			}
			else if(y > Global.scrHeight - Sys.fontHeight) {
				break;
			}
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}
	/**
	 * Draws the helpPage slice of pageLine lines; the first one sits one font row below the title.
	 */
	private void drawHelp(Graphics g) {
		g.setFont(Sys.font);
		g.setColor(0xffffff);
		g.drawString("帮助", Global.scrWidth >> 1, spacerY, Graphics.TOP | Graphics.HCENTER);
		int pageLine = (Global.scrHeight - spacerY * 2 - Sys.fontHeight) / Sys.fontHeight;
		for(int i = helpPage * pageLine; i < help.length && i < (helpPage + 1) * pageLine; ++i) {
			g.drawString(help[i], spacerX, spacerY + (i - helpPage * pageLine + 1) * Sys.fontHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
	private void drawGameover(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xffffffff);
		Painter.drawString(g,"游戏结束！", (Global.scrWidth>>1), (Global.scrHeight>>1), Graphics.HCENTER | Graphics.BOTTOM);
		Painter.drawString(g,"返回菜单", 0, Global.scrHeight, Graphics.LEFT | Graphics.BOTTOM);
		Painter.drawString(g,"退出游戏", Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	/**
	 * Loads the logos on first paint. The counter climbs to logoLimit, so with 60 each logo stays
	 * for 61 paints. After the last logo the array is dropped and the music prompt follows.
	 */
	private void drawLogo(Graphics g) {
		if(logo==null){
			loadLogo();
		}
		// no logo images found: loadLogo already moved on to the music prompt
		if(logo.length==0){
			return;
		}
		g.setColor(0xffffff);
		g.fillRect(0,0,Global.scrWidth,Global.scrHeight);
		g.drawImage(logo[currLogo], (Global.scrWidth>>1), (Global.scrHeight>>1), Graphics.HCENTER | Graphics.VCENTER);
		if(logoCounter<logoLimit){
			logoCounter++;
		}else{
			logoCounter=0;
			if(currLogo<logoSum-1){
				// Releases the logo already shown so only the current and later images stay
				// referenced.
				logo[currLogo]=null;
				currLogo++;
			}else{
				logo=null;
				state = MUSIC;
			}
		}
	}
	private void drawMusic(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0,0,Global.scrWidth,Global.scrHeight);
		g.setColor(0xffffff);
		g.drawString(music, (Global.scrWidth>>1), (Global.scrHeight>>1), Graphics.HCENTER | Graphics.BASELINE);
		g.drawString("是", 0, Global.scrHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("否", Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Draws only the label of the currently selected item, centred; the sound item shows its
	 * current on/off state.
	 */
	private void drawMainMenu(Graphics g) {
		g.setColor(0xffffff);
		String info=null;
		switch(state){
		case MENU_NEW:
			info="新游戏";
			break;
		case MENU_CONTINUE:
			info="继续游戏";
			break;
		case MENU_HELP:
			info="帮助";
			break;
		case MENU_SETTING:
			info="声音"+(Global.enableSound?"开":"关");
			break;
		case MENU_ABOUT:
			info="关于";
			break;
		case MENU_EXIT:
			info="退出";
			break;
		}
		g.drawString(info, (Global.scrWidth>>1), (Global.scrHeight>>1), Graphics.HCENTER | Graphics.BOTTOM);
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}
	
	/**
	 * Drops the logo array; drawLogo reloads it if the state ever returns to LOGO.
	 */
	public void clear() {
		logo=null;
	}

	/**
	 * Lets callers jump straight to any screen, such as SCREEN_GAMEOVER.
	 */
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * The cover screens keep no saved state, so load and save do nothing.
	 */
	public void load(DataInputStream din) throws IOException {
		
	}
	public void save(final DataBase dataBase) {
		
	}
}
