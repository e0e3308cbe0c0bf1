/*
 * Runs the game's front end: logo splash, intro animation, main menu, mission carousel, difficulty
 * choice, help, about, score-name entry, ranking/awards list, exit confirmation and the game-over
 * and game-finished screens. paint draws whichever screen `state` selects and also advances every
 * animation, since logic does nothing; pointerDragged and pointerReleased hit-test touches against
 * collision areas taken from frames of the UI sprite in init. Most screen changes go through
 * setState, which fades out over several paints, switches state in setDstState, then fades back
 * in. Taps are only acted on while that fade counter `initStep` is zero. The typewriter
 * description text uses the static `drawNum` counter, which is reset when the shown mission
 * changes.
 */
package framework.struct.td;

import framework.Global;
import framework.SubSys;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class TDCover implements SubSys{

	/**
	 * Screen identifiers used as `state` values; they are not contiguous, so only these exact
	 * values reach a branch in paint or pointerReleased.
	 */
	public static final int LOGO = 0;
	public static final int MENU_NEW = 2;
	public static final int MENU_NEW_CONFIRM = 8;
	public static final int MISSION_SELECT = 4;
	public static final int SCREEN_HELP = 10;
	public static final int SCREEN_SCORE = 11;
	public static final int SCREEN_EXIT = 12;
	public static final int SCREEN_GAMEOVER = 13;
	public static final int SCREEN_GLO_LIST = 14;
	public static final int SCREEN_ABOUT = 15;
	public static final int SCREEN_GAMEFINISH = 16;
	public static final int SCREEN_DD_SELECT = 17;
	public static final int CG = 1;
	public int state = LOGO;
	public TDSimpleGame game;
	private boolean initFinish = false;
	/**
	 * Fade counter: positive means fading in after a switch, negative means fading out before one,
	 * zero means idle and accepting taps; starting at 5 makes the first screen fade in.
	 */
	private int initStep = 5;

	public TDCover(TDSimpleGame game){
		this.game = game;
	}

	@Override
	public void init() {
		// Keeps paint and the pointer handlers inert while the sprite and hit areas below are
		// being built.
		initFinish = false;
		ani = new Playerr("/rpg/sprite/UI00");
		ani.setAction(7, 1);
		// Each array holds a frame's collision areas shifted to screen centre; pointerReleased
		// depends on their index order, e.g. menuNew[0] continue through menuNew[6] about.
		menuNew = ani.getFrame(0).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		newSelect = ani.getFrame(18).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		menuFinish = ani.getFrame(4).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		menuMission = ani.getFrame(6).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		menuDiff = ani.getFrame(41).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		exitRect = ani.getFrame(20).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		// Width of the sky image, used as the wrap modulus for the sky scroll in
		// drawMissionSelect, so it must not be zero.
		skyWidth = ani.ag.imgSource[4].getWidth();
		// Splits each level description into display lines on "|"; lowercasing is needed because
		// chrAniStr holds only lowercase letters, and any other character would draw as a blank
		// cell.
		infos = new String[Level.datas.length][];
		for (int i = 0; i < infos.length; i ++){
			infos[i] = Tool.split(Level.datas[i].descript.toLowerCase(), "|");
		}
		// play bgm
		if (Global.enableSound){
			playBGM();
		}
		initFinish = true;
		initStep = 5;
	}

	@Override
	public void clear() {
		logo = null;
		if (ani != null){
			ani.clear();
			ani = null;
		}
		menuNew = null;
		newSelect = null;
		menuFinish = null;
		menuMission = null;
		exitRect = null;
		infos = null;
		stopBGM();
	}

	/**
	 * Probes /logo0.png, /logo1.png … up to /logo98.png and stops at the first missing image after
	 * index 0; a missing resource makes createImage throw, which leaves img null.
	 */
	private void loadLogo(){
		Vector logos = new Vector();
		for (int i = 0; i < 99; i ++){
			Image img = null;
			try {
				img = Image.createImage("/logo" + i + ".png");
			} catch (IOException e) {}
			if (img == null){
				if (i != 0){
					break;
				}
				// no first logo: go on to the CG, but keep looking for further logos
				state = CG;
			} else {
				logos.addElement(img);
			}
		}
		// logoSum becomes the number found, and the array is empty when none exist, which drawLogo
		// checks.
		logoSum = logos.size();
		logo = new Image[logoSum];
		logos.copyInto(logo);
		logos.removeAllElements();
	}

	@Override
	public void logic() {
	}
	
	private void startGame(int level){
		// Releases the cover's sprite and music first; the level is then set on the map manager
		// before its default start is initialised, and the level's map is loaded last.
		clear();
		((TDMapMananer) game.mm).setLevel(level);
		game.mm.initDefaultStart();
		ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
	}

	@Override
	public void paint(Graphics g) {
		if (!initFinish || ani == null){
			return;
		}
		switch (state){
			case LOGO:
				drawLogo(g);
				break;
			case CG:
				drawCg(g);
				break;
			case MENU_NEW:
				drawMainMenu(g);
				break;
			case MENU_NEW_CONFIRM:
				drawMenuNewConfirm(g);
				break;
			case MISSION_SELECT:
				drawMissionSelect(g);
				break;
			case SCREEN_HELP:
				drawHelp(g);
				break;
			case SCREEN_SCORE:
				drawScreenScore(g);
				break;
			case SCREEN_ABOUT:
				drawScreenAbout(g);
				break;
			case SCREEN_EXIT:
				drawScreenExit(g);
				break;
			case SCREEN_GAMEOVER:
				drawGameover(g);
				break;
			case SCREEN_GLO_LIST:
				drawScreenGlolist(g);
				break;
			case SCREEN_GAMEFINISH:
				drawGameFinish(g);
				break;
			case SCREEN_DD_SELECT:
				drawScreenDDSelect(g);
				break;
		}
		// Fade overlay: frame 15 is stacked once per layer, and the count changes only on every
		// second paint because initStepstep alternates 0/1. After setState (initStep -5) the
		// layers drawn, min(initStep+5,5), grow from 0 to 4; when initStep reaches 0, setDstState
		// swaps the screen and sets 5, so that paint draws 5 layers, and the following paints thin
		// them back to 0.
		if (initStep > 0){
			initStepstep = (initStepstep + 1) % 2;
			if (initStepstep == 0){
				initStep --;
			}
			for (int i = 0; i < initStep; i ++){
				ani.getFrame(15).paintFrame(g);
			}
		} else if (initStep < 0){
			initStepstep = (initStepstep + 1) % 2;
			if (initStepstep == 0){
				initStep ++;
				if (initStep == 0){
					setDstState();
				}
			}
			for (int i = 0; i < Math.min(initStep + 5, 5); i ++){
				ani.getFrame(15).paintFrame(g);
			}
		}
	}
	/**
	 * Dims the live mission carousel, then draws the difficulty panel with the five
	 * LevelData.ddStr labels at menuDiff[0..4] and Back at menuDiff[5]; tapping label i later
	 * stores i as the difficulty.
	 */
	private void drawScreenDDSelect(Graphics g){
		drawMissionSelect(g);
		ani.getFrame(15).paintFrame(g);
		ani.getFrame(41).paintFrame(g);
		for (int i = 0; i < 5; i ++){
			game.aniFont.drawString(g, LevelData.ddStr[i], menuDiff[i].centerX(), menuDiff[i].centerY(), Graphics.HCENTER | Graphics.VCENTER);
		}
		game.aniFont.drawString(g, "Back", menuDiff[5].centerX(), menuDiff[5].centerY(), Graphics.HCENTER | Graphics.VCENTER);
	}

	private void drawScreenScore(Graphics g){
		ani.getFrame(38).paintFrame(g);
		game.aniFont.drawString(g, "hi-score:" + ((TDMapMananer) game.mm).score, menuFinish[2].centerX(), menuFinish[2].centerY(), Graphics.HCENTER | Graphics.VCENTER);

		ani.getFrame(39).paintFrame(g);
		game.aniFont.drawString(g, name, menuFinish[3].centerX(), menuFinish[3].centerY(), Graphics.HCENTER | Graphics.VCENTER);

		// On-screen keyboard: 13 columns by 4 rows of 36 px cells from menuFinish[1]'s corner,
		// glyph at the cell centre (+18), key index j*13+i; pointerReleased inverts this formula.
		for (int i = 0; i < 13; i ++){
			for (int j = 0; j < 4; j ++){
				ani.getFrame(40).paintFrame(g, menuFinish[1].x + i * 36 + 18, menuFinish[1].y + j * 36 + 18);
				game.aniFont.drawChar(g, keyBoard[j * 13 + i], menuFinish[1].x + i * 36 + 18, menuFinish[1].y + j * 36 + 18, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		game.aniFont.drawString(g, "tap the textfield to delete char.", Global.halfScrW, Global.scrHeight, Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void drawScreenAbout(Graphics g){
		ani.getFrame(38).paintFrame(g);
		game.aniFont.drawString(g, "Xeno tactic II Android Edition v1.0", menuFinish[3].centerX(), menuFinish[3].centerY(), Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < about.length; i ++){
			game.aniFont.drawString(g, about[i], menuFinish[1].centerX(), menuFinish[1].y + game.aniFont.chrAniHeight * i, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * listType 0 shows the ranking, 1 the awards; drawing is clipped to menuFinish[1].
	 */
	private void drawScreenGlolist(Graphics g){
		ani.getFrame(38).paintFrame(g);
		if (listType == 0){
			game.aniFont.drawString(g, "awards", Global.scrWidth, 0, Graphics.TOP | Graphics.RIGHT);		
			game.aniFont.drawString(g, "ranking 100", menuFinish[2].centerX(), menuFinish[2].centerY(), Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(menuFinish[1].x, menuFinish[1].y, menuFinish[1].width, menuFinish[1].height);
			// Rows that fit, plus one for a partly visible row; listStart is a pixel scroll turned
			// into a first row, e.g. height 200 and row height 20 give 11 rows, and listStart 45
			// starts at row 2.
			int ySum = menuFinish[1].height / game.aniFont.chrAniHeight + 1;
			TDMapMananer td = (TDMapMananer)game.mm;
			String[] name = td.localName;
			int[] score = td.localScore;
			int start = listStart / game.aniFont.chrAniHeight;
			if (start < 0){
				start = 0;
			}
			for (int i = start; i < start + ySum && i < score.length; i ++){
				game.aniFont.drawString(g, (i + 1) + "." + (name[i] == null ? "anymous" : name[i]), menuFinish[1].x, menuFinish[1].y + (i - start) * game.aniFont.chrAniHeight, Graphics.TOP | Graphics.LEFT);
				game.aniFont.drawString(g, "" + score[i], menuFinish[1].right(), menuFinish[1].y + (i - start) * game.aniFont.chrAniHeight, Graphics.TOP | Graphics.RIGHT);
			}
			// Restores the full-screen clip so the fade overlay drawn after this in paint is not
			// cut to the list box.
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		} else {
			game.aniFont.drawString(g, "ranking", 0, 0, Graphics.TOP | Graphics.LEFT);		
			game.aniFont.drawString(g, "awards", menuFinish[2].centerX(), menuFinish[2].centerY(), Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(menuFinish[1].x, menuFinish[1].y, menuFinish[1].width, menuFinish[1].height);
			// Award rows are twice the font height; awardNames holds two strings per award, [i*2]
			// shown on the left once earned and [i*2+1] on the right with imgFont, both
			// bottom-aligned to the row's lower edge.
			int charHeight = game.aniFont.chrAniHeight * 2;
			int ySum = menuFinish[1].height / charHeight + 1;
			TDMapMananer td = (TDMapMananer)game.mm;
			int start = listStart / charHeight;
			if (start < 0){
				start = 0;
			}
			for (int i = start; i < start + ySum && i < td.awards.length; i ++){
				if (td.awards[i]){
					game.aniFont.drawString(g, td.awardNames[i * 2], menuFinish[1].x, menuFinish[1].y + (i - start + 1) * charHeight, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					game.aniFont.drawString(g, "not finished", menuFinish[1].x, menuFinish[1].y + (i - start + 1) * charHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
				game.imgFont.drawString(g, td.awardNames[i * 2 + 1], menuFinish[1].right(), menuFinish[1].y + (i - start + 1) * charHeight, Graphics.BOTTOM | Graphics.RIGHT);
			}
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}
	}

	private void drawMenuNewConfirm(Graphics g){
		drawMainMenu(g);
		ani.getFrame(15).paintFrame(g);
		ani.getFrame(18).paintFrame(g);
	}

	/**
	 * Plays action 7 once; at its end the menu is entered by assigning state directly, so there is
	 * no fade-out.
	 */
	private void drawCg(Graphics g) {
		ani.paint(g);
		ani.playAction(7, 1);
		if (ani.isEnd()){
			state = MENU_NEW;
		}
	}

	private void drawScreenExit(Graphics g) {
		drawMainMenu(g);
		ani.getFrame(15).paintFrame(g);
		ani.getFrame(20).paintFrame(g);	
	}
	private void drawGameFinish(Graphics g){
		ani.getFrame(4).paintFrame(g);
	}
	private void drawMissionSelect(Graphics g) {
		// Sky scrolls 1 px per paint and is drawn twice, the second copy one width further right
		// to cover the gap, e.g. width 480 and offset 100 put copies at halfScrW-100 and
		// halfScrW+380.
		skyOffset = (skyOffset + 1) % skyWidth;
		ani.getFrame(7).paintFrame(g, Global.halfScrW - skyOffset, Global.halfScrH);
		ani.getFrame(7).paintFrame(g, Global.halfScrW + skyWidth - skyOffset, Global.halfScrH);

		// After release the picture snaps: under a quarter screen (halfScrW/2) of drag it slides
		// back 20 px per paint to 0; otherwise it keeps sliding the same way until beyond a full
		// screen width and then changes mission. Dragging left selects the next mission, dragging
		// right the previous. drawNum is reset so the new description types out again.
		// missionCanDrag stays false during the slide so pointerDragged cannot override it.
		if (!Global.pointerPressed && bgOffsetX != 0){
			missionCanDrag = false;
			if (Math.abs(bgOffsetX) < Global.halfScrW / 2){
				if (bgOffsetX < 0){
					bgOffsetX += 20;
					if (bgOffsetX >= 0){
						bgOffsetX = 0;
						missionCanDrag = true;
					}
				} else if (bgOffsetX > 0){
					bgOffsetX -= 20;
					if (bgOffsetX <= 0){
						bgOffsetX = 0;
						missionCanDrag = true;
					}
				}
			} else {
				if (bgOffsetX < 0){
					bgOffsetX -= 20;
					if (bgOffsetX < -Global.scrWidth){
						bgOffsetX = 0;
						selctedMission = (selctedMission + 1) % maxMission;
						drawNum = 0;
						missionCanDrag = true;
					}
				} else if (bgOffsetX > 0){
					bgOffsetX += 20;
					if (bgOffsetX > Global.scrWidth){
						bgOffsetX = 0;
						// Adding maxMission keeps the value non-negative, so mission 0 wraps to
						// maxMission-1.
						selctedMission = (selctedMission + maxMission - 1) % maxMission;
						drawNum = 0;
						missionCanDrag = true;
					}
				}
			}
		}
		// Mission pictures are frames 8..7+maxMission; while dragging, the neighbour slides in
		// beside it, the previous one (wrapping to 7+maxMission) when dragged right, the next
		// (wrapping to 8) when dragged left.
		ani.getFrame(8 + selctedMission).paintFrame(g, Global.halfScrW + bgOffsetX, Global.halfScrH);
		drawMsg(g, menuMission[2].x + bgOffsetX, menuMission[2].centerY(), menuMission[2].width, menuMission[2].height);
		if (bgOffsetX > 0){
			if (selctedMission == 0){
				ani.getFrame(7 + maxMission).paintFrame(g, Global.halfScrW - Global.scrWidth + bgOffsetX, Global.halfScrH);
			} else {
				ani.getFrame(7 + selctedMission).paintFrame(g, Global.halfScrW - Global.scrWidth + bgOffsetX, Global.halfScrH);
			}
		} else if (bgOffsetX < 0){
			if (selctedMission == maxMission - 1){
				ani.getFrame(8).paintFrame(g, Global.halfScrW + Global.scrWidth + bgOffsetX, Global.halfScrH);
			} else {
				ani.getFrame(9 + selctedMission).paintFrame(g, Global.halfScrW + Global.scrWidth + bgOffsetX, Global.halfScrH);
			}
		}
		ani.getFrame(21 + selctedMission).paintFrame(g);
		ani.getFrame(6).paintFrame(g);
		// A locked mission is dimmed only while the picture is at rest; the unlock hint prints the
		// selected index itself as the mission number.
		if (!((TDMapMananer)game.mm).levelOpen[selctedMission] && bgOffsetX == 0){
			ani.getFrame(15).paintFrame(g);
			if (selctedMission > 1){
				game.aniFont.drawString(g, "enable on full version", menuMission[3].centerX(), menuMission[3].centerY(), 3);				
			} else {
				game.aniFont.drawString(g, "finish mission " + selctedMission + " to unlock", menuMission[3].centerX(), menuMission[3].centerY(), 3);				
			}
		}
	}

	/**
	 * Typewriter text: each call raises drawNum by one and draws characters until that many are
	 * shown, so one more character appears per paint. Each glyph is chrAni frame k, where k is the
	 * character's position in chrAniStr. Characters not in the table advance the pen but draw
	 * nothing, e.g. with drawNum 3 the line "ab c" shows a, b and a blank. Lines from startLine up
	 * to maxLine are drawn.
	 */
	protected void drawMsg(Graphics g, int x, int y, int width, int height) {
		drawNum ++;
		g.setColor(0xffffffff);
		int offx = x;
		int offy = y;
		int fontHeight = chrAniHeight;
		int drawedIndex = 0;
		int drawedSum = 0;
		int i;
		for (i = 0; i < startLine; i ++){
			drawedIndex += infos[selctedMission][i].length();
		}
		for (i = startLine; i < infos[selctedMission].length && i < startLine + maxLine; i ++){
			for (int j = 0; j < infos[selctedMission][i].length(); j ++){
				char c = infos[selctedMission][i].charAt(j);
				for (int k = 0; k < chrAniStr.length; k ++){
					if (chrAniStr[k] == c){
						chrAni.getFrame(k).paintFrame(g, offx, offy);
						break;
					}
				}
				offx += chrAniWidth;
				drawedIndex ++;
				drawedSum ++;
				if (drawedSum == drawNum){
					return;
				}
			}
			offx = x;
			offy += fontHeight;
		}
	}

	private void drawHelp(Graphics g) {
		ani.getFrame(35).paintFrame(g);
	}

	private void drawGameover(Graphics g) {
		ani.getFrame(5).paintFrame(g);
	}

	/**
	 * Loads logos lazily on first paint, fills white and shows each centred for logoLimit+1
	 * paints; each shown logo is nulled to free it, and after the last one the logo array is
	 * dropped, state goes straight to CG and the UI sound is started.
	 */
	private void drawLogo(Graphics g) {
		if (logo == null){
			loadLogo();
		}
		// no logo images found: loadLogo already moved on to the CG
		if (logo.length == 0){
			return;
		}
		g.setColor(0xffffffff);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.drawImage(logo[currLogo], Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		if (logoCounter < logoLimit){
			logoCounter ++;
		} else {
			logoCounter = 0;
			if (currLogo < logoSum - 1){
				logo[currLogo] = null;
				currLogo ++;
			} else {
				logo = null;
				state = CG;
				if (Global.enableSound){
					MManager.createPlayer("/rpg/sound/uisnd.ogg");
				}
			}
		}
	}

	private void drawMainMenu(Graphics g) {
		// Action 0 is played with -1 here, and the sound icon frame 36 or 37 is drawn according to
		// Global.enableSound.
		ani.playAction(0, -1);
		ani.paint(g);
		if (Global.enableSound){
			ani.getFrame(36).paintFrame(g);
		} else {
			ani.getFrame(37).paintFrame(g);
		}
	}

	/**
	 * Does not switch immediately: it records the target and starts the fade-out, and paint calls
	 * setDstState when the counter reaches 0. Direct assignments to state elsewhere skip the fade.
	 */
	public void setState(int state){
		dstState = state;
		initStep = -5;
	}

	public void setDstState(){
		state = dstState;
		initStep = 5;
	}
	@Override
	public void load(DataInputStream din) throws IOException {
	}

	@Override
	public void save(DataBase dataBase) {
	}

	@Override
	public void pointerPressed(int x, int y) {
	}
	/**
	 * Ignored during fades. The mission offset is the total horizontal distance from the press
	 * point, not a per-event delta; the list scroll adds the vertical delta since the last event
	 * and is clamped to 90 ranking rows, or 32 font heights (16 double-height award rows).
	 */
	@Override
	public void pointerDragged(int x, int y) {
		if (!initFinish || ani == null || initStep != 0){
			return;
		}
		switch (state){
			case MISSION_SELECT:
				if (missionCanDrag){
					bgOffsetX = Global.currX - Global.pressX;
				}
				break;
			case SCREEN_GLO_LIST:
				listStart += Global.lastY - Global.currY;
				if (listStart < 0){
					listStart = 0;
				} else if (listType == 0){
					if (listStart > game.aniFont.chrAniHeight * 90){
						listStart = game.aniFont.chrAniHeight * 90;
					}
				} else {
					if (listStart > game.aniFont.chrAniHeight * 32){
						listStart = game.aniFont.chrAniHeight * 32;
					}
				}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (!initFinish || ani == null){
			return;
		}
		try {
			if (initStep == 0){
				switch (state){
					case MENU_NEW:
						if (Tool.inside(Global.pressX, Global.pressY, menuNew[0])){
							// Continue loads save slot 0 only if it exists; otherwise the screen
							// shakes.
							if (Global.rmsExists[0]){
								game.save.loadGame(0);
								playBtn();
							} else {
								ScFuncLib.shock(10, 2);
							}
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[1])){
							setState(MISSION_SELECT);
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[2])){
							setState(SCREEN_HELP);
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[3])){
							setState(SCREEN_GLO_LIST);
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[4])){
							// Toggling sound starts or stops the music at once and saves the
							// setting, with no fade.
							Global.enableSound = !Global.enableSound;
							if (Global.enableSound){
								playBGM();
							} else {
								stopBGM();
							}
							((TDMapMananer)game.mm).saveUserRMS();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[5])){
							state = SCREEN_EXIT;
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuNew[6])){
							setState(SCREEN_ABOUT);
							playBtn();
						}
						break;
					case MENU_NEW_CONFIRM:
						if (Tool.inside(Global.pressX, Global.pressY, newSelect[0])){
							setState(MISSION_SELECT);
							selctedMission = 0;
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, newSelect[1])){
							setState(MENU_NEW);
							playBtn();
						}
						break;
					case SCREEN_DD_SELECT:
						// Stores difficulty i and starts the game; startGame has already cleared
						// this screen's fields, so the method returns at once.
						for (int i = 0; i < 5; i ++){
							if (Tool.inside(x, y, menuDiff[i])){
								((TDMapMananer)game.mm).dd = i;
								startGame(selctedMission);
								return;
							}
						}
						if (Tool.inside(x, y, menuDiff[5])){
							state = MISSION_SELECT;
						}
						break;
					case MISSION_SELECT:
						// A release more than 24 px sideways from the press counts as a swipe, not
						// a tap; Start also needs the mission open and its index below 2,
						// otherwise the screen shakes.
						if (Math.abs(Global.pressX - x) < 24){
							if (Tool.inside(Global.pressX, Global.pressY, menuMission[0])){
								setState(MENU_NEW);
								playBtn();
							} else if (Tool.inside(Global.pressX, Global.pressY, menuMission[1])){
								if (((TDMapMananer)game.mm).levelOpen[selctedMission] && selctedMission < 2){
									state = SCREEN_DD_SELECT;
									playBtn();
								} else {
									ScFuncLib.shock(10, 2);
								}
							}
						}
						break;
					case SCREEN_EXIT:
						if (Tool.inside(Global.pressX, Global.pressY, exitRect[0])){
							((TDMapMananer)game.mm).saveUserRMS();
							TDLet.quitApp();
						} else if (Tool.inside(Global.pressX, Global.pressY, exitRect[1])){
							state = MENU_NEW;
						}
						break;
					case SCREEN_GAMEOVER:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							// Goes to name entry only when the score qualifies for the list,
							// otherwise back to the menu.
							if (((TDMapMananer)game.mm).inScoreList()){
								setState(SCREEN_SCORE);
								playBtn();
							} else {
								setState(MENU_NEW);
								playBtn();
							}
						}
						break;
					case SCREEN_ABOUT:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							setState(MENU_NEW);
							playBtn();
						}
						break;
					case SCREEN_HELP:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							setState(MENU_NEW);
							playBtn();
						}
						break;
					case SCREEN_SCORE:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							// An empty name is stored as the placeholder; the list is then
							// scrolled to the returned position, e.g. location 5 with font height
							// 14 gives listStart 60, so the list starts at row 60/14 = 4.
							if (name.equals("")){
								name = "anymous";
							}
							int location = ((TDMapMananer)game.mm).storeScore(name);
							listStart = game.aniFont.chrAniHeight * location - 10;
							listStart = listStart < 0 ? 0 : listStart;
							setState(SCREEN_GLO_LIST);
							listType = 0;
							((TDMapMananer)game.mm).saveUserRMS();
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuFinish[3])){
							// Tapping the text field removes its last character.
							if (name.length() > 0){
								name = name.substring(0, name.length() - 1);
							}
						} else if (Tool.inside(x, y, menuFinish[1]) && name.length() < 8){
							int index = (x - menuFinish[1].x) / 36 + (y - menuFinish[1].y) / 36 * 13;
							name += keyBoard[index];
						}
						break;
					case SCREEN_GLO_LIST:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							setState(MENU_NEW);
							playBtn();
						} else if (Tool.inside(Global.pressX, Global.pressY, menuFinish[4])){
							// Switching tabs resets the scroll to the top.
							listType = 0;
							listStart = 0;
						} else if (Tool.inside(Global.pressX, Global.pressY, menuFinish[5])){
							listType = 1;
							listStart = 0;
						}
						break;
					case SCREEN_GAMEFINISH:
						if (Tool.inside(Global.pressX, Global.pressY, menuFinish[0])){
							((TDMapMananer)game.mm).checkLevelArawd();
							if (((TDMapMananer)game.mm).inScoreList()){
								setState(SCREEN_SCORE);
								playBtn();
							} else {
								setState(MENU_NEW);
								playBtn();
							}
						}
						break;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Click sound for buttons, played only with sound enabled; the returned Player is not kept.
	 */
	public void playBtn(){
		if (Global.enableSound){
			MManager.createPlayer("/rpg/sound/mainui.ogg");
		}
	}
	// ****************
	//     VAR
	// ****************
	public static char[] chrAniStr = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '$', '@', '!', '#', '&', '*', '.', ',', '-', '+', '(', ')', '?', ':', '\u2018', ';'};
	public static Playerr chrAni = new Playerr("/rpg/sprite/A01");
	public static int chrAniWidth = 10;
	public static int chrAniHeight = 14;
	/**
	 * How many description characters drawMsg shows; it is static and reset to 0 when the selected
	 * mission changes.
	 */
	public static int drawNum = 0;

	/**
	 * Overwritten by loadLogo with the number of logos actually found.
	 */
	private static int logoSum = 1;
	private static int maxLine = 15;

	public int selctedMission;
	public String[][] infos;
	/**
	 * Wrap modulus for the carousel, also used to pick the wrap-around neighbour frame.
	 */
	public int maxMission = 7;

	private CollisionArea[] menuNew;
	private CollisionArea[] menuFinish;
	private CollisionArea[] menuMission;
	private CollisionArea[] newSelect;
	private CollisionArea[] menuDiff;

	private Playerr ani;
	public Image[] logo;
	public int logoCounter;
	public int currLogo;
	/**
	 * Paints each logo stays on screen before the next one.
	 */
	public static int logoLimit = 150;
	private int dstState;
	private CollisionArea[] exitRect;
	public int skyOffset;
	public int skyWidth;
	private int startLine;
	/**
	 * Ranking/awards scroll in pixels, never below 0.
	 */
	private int listStart;
	/**
	 * Horizontal drag offset of the mission picture; 0 means at rest.
	 */
	private int bgOffsetX;
	private Player bgm;
	private String name = "";
	private String[] about = new String[]{"Plan", "Nova", "", "Programmer", "Nova", "", "Art", "Xeno tactic II", "&", "Nova", "Contact: support@studio.example"};

	/**
	 * Same 52 characters as chrAniStr, laid out 13 per row in 4 rows to match the 13x4 keyboard
	 * grid.
	 */
	public char[] keyBoard = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '$', '@', '!', '#', '&', '*', '.', ',', '-', '+', '(', ')', '?', ':', '\u2018', ';'};
	private int listType;

	/**
	 * Alternates 0/1 so the fade moves one step every second paint.
	 */
	private int initStepstep = 0;
	private boolean missionCanDrag = true;
	/**
	 * Stops, closes and drops the music player; errors are printed, not rethrown.
	 */
	private void stopBGM() {
		try {
			if (bgm != null){
				bgm.stop();
				bgm.close();
				bgm = null;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the music Player in bgm so stopBGM can stop and close it later; start failures are
	 * printed.
	 */
	private void playBGM(){
		try {
			bgm = MManager.createPlayer("/rpg/sound/bgm0.ogg", -1);
			bgm.start();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	String cg = "跳过CG";
}
