/*
 * Drives the title screens as a state machine on the int field state. logic() reads key flags from
 * Global once per tick, acts or changes state, then resets the flags; paint() draws what the
 * current state shows. Startup runs LOGO, where paint calls advance the image frames, then the
 * MUSIC prompt, then CG, then the six-entry main menu, which branches to help, about, continue,
 * exit or a new game. Help and about text is wrapped once in the constructor into static arrays,
 * and readHelp also sets the help page count.
 */
package framework.struct.rpg;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.normal.Playerr;
import framework.cover.CoverManager;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.util.Painter;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 封面管理：logo动画、音乐设置、主菜单、帮助、关于等界面的显示与控制
 */
public class RPGCoverManager extends CoverManager {
    /**
     * State codes. The state field starts at 0, which is LOGO, so a new manager begins with the
     * logo animation.
     */
    public static final int LOGO=0;//logo标志
    public static final int  CG=1;//cg标志
    /**
     * MENU_NEW through MENU_EXIT must stay the consecutive values 2 to 7, because logic() moves
     * between menu entries with state-- and state++ and wraps at these two ends.
     */
    public static final int  MENU_NEW=2;//主菜单-新游戏
    public static final int  MENU_CONTINUE=3;//主菜单-继续游戏
    public static final int  MENU_SETTING=4;//主菜单-声音设置
    public static final int  MENU_HELP=5;//主菜单-帮助
    public static final int  MENU_ABOUT=6;//主菜单-关于
    public static final int  MENU_EXIT=7;//主菜单-退出游戏
    
    public static final int  SCREEN_CONTINUE=8;//继续游戏具体内容
    public static final int  SCREEN_HELP=10;//帮助游戏具体内容
    public static final int  SCREEN_ABOUT=11;//关于游戏具体内容
    public static final int  SCREEN_EXIT=12;//退出游戏具体内容
    public static final int  SCREEN_GAMEOVER=13;//结束游戏具体内容
    public static final int  MUSIC=14;//音乐设置
    public static final int  SCREEN_GAMEFINISH=16;//游戏结束标志
    private static final String exitStr="是否退出游戏？";
    String cg="跳过CG";
     // logo总数
    private static  int logoSum=1;
    /**
     * Sprite whose frames make up the main menu. It is assigned only in init().
     */
    private Playerr cover;
    // 左边距、间隔
    public static int spacerX=25;// 左边距
    public static int spacerY=10;// 上边距
    /**
     * Starting y of the scrolling about text, one text row above the bottom margin.
     * caseScreen_About restores this value when the about screen is left.
     */
    private int offsetY=Global.scrHeight-spacerY-Sys.fontHeight;// 滚动偏移量
    /**
     * Pixels the about text moves up on each paint call.
     */
    private int movingSpeed=2;//移动速度
    // 帮助内容
    public static String[] help;
    // 关于内容
    public static String[] about;
    /**
     * Help page count, written by readHelp and used as the upper bound for helpPage in
     * caseScreen_Help.
     */
    public static int pageSum;//页数
    public  int helpPage;// 当前显示第几页的帮助
    String music="是否开启音乐？";
    public SimpleGame game;// 引用App主类
    public Image logo[]; // logo动画存放
    public int currLogo;// 当前播放logo帧
    // 动画均速，值越小速度越快
    public static int logoLimit=60;//logo动画速度
    public int logoCounter;
    public int state; // 各封面界面的控制
    /**
     * Save slot picked on the continue screen, 0 or 1, used as the index into Global.rmsExists.
     */
    private int selectedDb;//选中的存档
    /**
     * Set when the menu moves back or forward. drawMainMenu paints the matching arrow frame for
     * one paint and then clears the flag.
     */
    private boolean mainLeft;
    private boolean mainRight;
    public RPGCoverManager(SimpleGame game) {
        super(game);
        this.game = game;
        // Both texts are built before any screen shows; readHelp also sets the static pageSum as a
        // side effect.
        help = readHelp();
        about = readAbout();
    }
 // 读取帮助信息
    public static String[] readHelp() {
    	// Splits the help text on '|', cuts each piece with Tool.cutString to the width between
    	// the two side margins, and flattens all the cut rows into one list.
    	String[] temp =Tool.split("操作说明|" +
			"左软键：确定/菜单|" +
			"右软键：返回|" +
			"导航键或数字键2/8/4/6：上/下/左/右移动|" +
			"导航中键或数字键5：攻击|数字键1：释放技能|" +
			"人物：查看人物状态。|" +
			"背包：查看使用拥有物品。|" +
			"技能：查看人物技能说明。|" +
			"任务：查看任务详情及说明。|" +
			"系统：使用游戏相关功能。", "|");
        // Rows per page are the screen height minus the top and bottom margins and one title row,
        // divided by the font height. For example, height 320, spacerY 10 and font height 20 give
        // (320-20-20)/20 = 14 rows. drawHelp repeats this formula, so the two must change
        // together.
        int pageLine = (Global.scrHeight - spacerY * 2 - Sys.fontHeight)
                        / Sys.fontHeight;
        // 每页显示行数
        
        // 从帮助信息里读入信息并处理
        Vector vec = new Vector();
        for (int i = 0; i < temp.length; i++) {
        	String[] line = Tool.cutString(Sys.font, temp[i],Global.scrWidth - spacerX * 2);
                for (int j = 0; j < line.length; j++) {
                        String string = line[j];
                         vec.addElement(string);
                         System.err.println(string);
                }
        }
        // The rows are copied into the returned array, then pageSum is found by ceiling division:
        // 30 rows at 14 per page give 2 full pages plus 2 rows, so 3 pages.
        String[] help = new String[vec.size()];
        //copyInto：将向量中的所有组件复制到指定数组
        vec.copyInto(help);

         // 页数计算 如一页显示2行，共3行，则有两页，	
         pageSum = (help.length / pageLine)
                         + (help.length % pageLine == 0 ? 0 : 1);// 有余下的行就多一页
         return help;
       
        
    }

    // 读取关于信息
    public static String[] readAbout() {
            // Uses the same split and wrap as readHelp but sets no page count, because the about
            // screen scrolls its rows instead of paging them.
            String[] temp=Tool.split("游戏版本：|V1.0|服务提供商：|示例网络有限公司|客服电话：|000-00000000|客服EMAIL：|service@studio.example|示例网络是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。" ,"|");
             // 从关于信息里读入信息并处理
             Vector vec = new Vector();
             for (int i = 0; i < temp.length; i++) {
            	String[] line = Tool.cutString(Sys.font, temp[i],
                                         Global.scrWidth - spacerX * 2);
                                 for (int j = 0; j < line.length; j++) {
                                         vec.addElement(line[j]);
                                 }
                         }
                         String[] about = new String[vec.size()];
                         vec.copyInto(about);
                         return about;
            
    }

    public void init() {
    	 // Must run before any main-menu state is painted, because drawMainMenu reads its frames
    	 // from this sprite.
    	 cover=new Playerr("/rpg/sprite/cover");
    }
    /** animation加载*/
    private void loadLogo(){ 
            // Tries /logo0.png, /logo1.png and so on up to /logo98.png. A missing /logo0.png
            // switches the state to MUSIC, and any later missing image ends the search.
            Vector logos=new Vector();
            for(int i=0;i<99;i++){
            	Image img=null;
                  	try {
                  		// A failed load leaves img null and is handled the same way as an absent
                  		// file.
                  		img=Image.createImage("/logo" + i + ".png");   
                  	} catch (IOException e) {}
              		if(img==null){
                  		if(i!=0){
                  			break;
                  		}
                              state = MUSIC;//如果没有logo 直接进入音乐设置界面
                  	}else{
                  		logos.addElement(img);
                  	}
            }
            // logoSum and the logo array are sized to the images actually found, and drawLogo
            // steps through exactly that range.
            logoSum=logos.size();
            logo=new Image[logoSum];
            logos.copyInto(logo);
            logos.removeAllElements();
    	}
    public void logic() {
         switch (state) {
                // Nothing is handled here. drawLogo advances the frames and leaves this state by
                // itself.
                case LOGO : // 播放LOGO
                	break;
                case CG://cg跳过
	                // Only the cancel key skips the CG; every other key is ignored in this state.
	                if(Global.Cancel()){
	              		state=MENU_NEW;//按取消键到新游戏界面
	              	}	             
	                break;
               case MENU_NEW:
               case MENU_CONTINUE:
               case MENU_SETTING:
               case MENU_HELP:
               case MENU_ABOUT:
               case MENU_EXIT:
               // Left and up step back, and right and down step forward, wrapping between MENU_NEW
               // and MENU_EXIT. Each break exits the switch, so a move and a fire in the same tick
               // never both apply, and resetKeyState below still runs.
               if(Global.Left()||Global.Up()){
            	   state--;
            	   if(state<MENU_NEW){
            		   state=MENU_EXIT;
            	   }
            	   mainLeft=true;
            	   break;
               }
               if(Global.Right()||Global.Down()){
            	   state++;
            	   if(state>MENU_EXIT){
            		   state=MENU_NEW; 
            	   }
            	   mainRight=true;
            	   break;
               }
               // Fire acts on the highlighted entry. The settings entry toggles sound in place and
               // stays on the menu.
               if(Global.Fire()){
            	   switch(state){
            	   case MENU_NEW:
            		   startGame();
            		   break;
            	   case MENU_CONTINUE:
            		   state=SCREEN_CONTINUE;
            		   break;
            	   case MENU_SETTING:
            		Global.enableSound=!Global.enableSound;
            		if (Global.enableSound) {
						game.playSound();// 初始化声音
					} else {
						game.stopSound();
					}
            		   break;
            	   case MENU_HELP:
            		   state=SCREEN_HELP;
            		   break;
            	   case MENU_ABOUT:
            		   state=SCREEN_ABOUT;
            		   break;
            	   case MENU_EXIT:
            		   state=SCREEN_EXIT;
            		   break;               	   
            	   }
               }
               break;
               case SCREEN_CONTINUE:
            	   caseScreen_Continue();
            	   break;	
               case SCREEN_HELP:
            	 caseScreen_Help();
            	  break;
                case SCREEN_ABOUT : // 关于
                	caseScreen_About();
                    break;
                case SCREEN_EXIT : // 退出
                	caseScreen_exit();
                    break;
                case SCREEN_GAMEOVER : // 游戏结束
                	caseScreen_Gameover();
                	break;
                case MUSIC : // 音乐设置
                    // Either answer sets sound on or off, starts or stops it, moves on to CG and
                    // calls Global.loadBin().
                    if (Global.Fire()||Global.Confirm()) {
                            Global.enableSound = true;
                            game.playSound();// 初始化声音
                            state = CG;
                            Global.loadBin();
                    } else if (Global.Cancel()) {
                            Global.enableSound = false;
                            game.stopSound();
                            state = CG;
                            Global.loadBin();
                    }
                    break;
                case SCREEN_GAMEFINISH : // 游戏全部结束
                   caseScreen_Finish();
                   break;
          }
          // Runs after every state, including the states that ignore input.
          Global.resetKeyState();
     }
    //退出的确定取消操作
    private void caseScreen_exit() {
    	// Confirm stops the game through SimpleGame.instance; cancel returns to the exit entry of
    	// the main menu.
    	if (Global.Confirm()) {
            SimpleGame.instance.stop();
    } else if (Global.Cancel()) {
            state=MENU_EXIT;
       }
    }
    /**
     * Confirm returns to the new-game menu entry and cancel stops the game; caseScreen_Gameover
     * offers the same two choices.
     */
    private void caseScreen_Finish() {
    	if (Global.Confirm()) {
            state = MENU_NEW;
    } else if (Global.Cancel()) {
    	SimpleGame.instance.stop();
       }
   }
    private void caseScreen_Help(){
    	// The page stays within 0 to pageSum-1. Fire, confirm or cancel returns to the help entry
    	// and rewinds to page 0 for the next visit.
    	if (Global.Up() || Global.Left()) {
            if (helpPage > 0)
            	helpPage--;
    } else if (Global.Down() || Global.Right()) {
            if (helpPage < pageSum - 1)
            	helpPage++;
       }  
    	else if (Global.Fire()||Global.Confirm()|| Global.Cancel()) {
            state = MENU_HELP;
            helpPage = 0;
       }
    }
    private void startGame(){
    	// Drops the logo images, then has game.mm set up the default start and load the starting
    	// map.
    	clear();
        game.mm.initDefaultStart();//初始化默认开局
        game.mm.loadDefaultMap();//载入起始地图
    }
    //数据加载
    private void caseScreen_Continue() {
    	// Up or left picks slot 0, and down or right picks slot 1. Firing on a slot flagged in
    	// Global.rmsExists loads it through ScFuncLib.loadGame; a slot without that flag starts a
    	// new game instead.
    	if (Global.Up() || Global.Left()) {
            selectedDb = 0; 

    } else if (Global.Down() || Global.Right()) {
            selectedDb = 1;
    }
    	else if (Global.Fire() || Global.Confirm()) {
    		if(Global.rmsExists[selectedDb]){
    			clear();
               ScFuncLib.loadGame(game, selectedDb);	 
    		}else{
    			startGame();
    		}
            
    }  else if (Global.Cancel()) {
            state = MENU_CONTINUE;
    }
  }
    private void caseScreen_Gameover() {
     if (Global.Confirm()) {
            state = MENU_NEW;
     } else if (Global.Cancel()) {
            SimpleGame.instance.stop();
         }
     }
    private void caseScreen_About(){
    	// Leaving the about screen resets the scroll position and speed, so the next visit starts
    	// from the bottom again.
    	if (Global.Confirm() || Global.Cancel()) {
            state = MENU_ABOUT;
            // 返回时重置相关变量
            offsetY = Global.scrHeight - spacerY - Sys.fontHeight;
            movingSpeed = 2;
                     
  }
     }
    /**
     * Each state maps to one draw method. The six menu states share drawMainMenu, which tells them
     * apart itself.
     */
    public void paint(Graphics g) {
        switch (state) {
        case LOGO : // 播放LOGO
        	drawLogo(g);
        	break;
        case CG:
          //CG界面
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
        case SCREEN_HELP:
              drawHelp(g);
              break;
        case SCREEN_ABOUT :
            drawAbout(g);

     break;
        case SCREEN_EXIT : // 退出
        	drawScreen_exit(g);
               break;
        case SCREEN_GAMEOVER : // 游戏结束
        	drawGameover(g);
               break;
        case MUSIC : // 声音设置
            drawMusic(g);
                break;
        case SCREEN_GAMEFINISH : // 游戏全部结束
        	drawGameFinish(g);
                break;
       }
    }
   private void drawCg(Graphics g){ 
    	  g.setColor(0xffffff);
          // Anchored at the bottom-right corner, this is the label for the cancel key that skips
          // the CG.
          g.drawString(cg, Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
    private void drawScreen_exit(Graphics g) {
    	 g.setColor(0xffffff);
         // Key labels sit in the bottom corners: the left one goes with confirm, which quits, and
         // the right one with cancel, which goes back to the menu.
         g.drawString("退出游戏", 0, Global.scrHeight,  Graphics.BOTTOM | Graphics.LEFT); 
         g.drawString("继续游戏", Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
    private void drawGameFinish(Graphics g) {
    	  g.setColor(0x000000);
          g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);  
    	  g.setColor(0xffffff); 
          Painter.drawString(g,"游戏结束", Global.scrWidth/2, Global.scrHeight/2, Graphics.BOTTOM | Graphics.HCENTER);
          Painter.drawString(g,"返回菜单", 0, Global.scrHeight, Graphics.BOTTOM | Graphics.LEFT);
          Painter.drawString(g,"退出游戏", Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
    private void drawContinue(Graphics g){
    	  g.setColor(0xffffff); 
          g.drawString("我没有画这个界面！", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
    }
    private void drawAbout(Graphics g) {
                 // 每次移动后,判断是否超过屏幕,回到最下方，
            	offsetY -= movingSpeed;
            	if (offsetY < -Sys.fontHeight * about.length)
            		offsetY = Global.scrHeight;
            	g.setColor(0xffffff);
            	g.drawString("关于",  Global.scrWidth >> 1,  spacerY, Graphics.TOP | Graphics.HCENTER);
            	// Clips away the title row so the scrolling text never covers the heading; the
            	// full-screen clip is restored after the loop.
            	g.setClip(0, spacerY + Sys.fontHeight, Global.scrWidth, Global.scrHeight);
                int y = offsetY;
                for (int i = 0; i < about.length; i++) {
                        // A row is drawn only while its top lies between 0 and one row above the
                        // bottom. The first row below that ends the loop, because every later row
                        // is lower still.
                        if (y > 0
                                        && y < Global.scrHeight - (Sys.fontHeight )) {
                                 g.drawString(about[i], spacerX, y, Graphics.LEFT | Graphics.TOP);
                        } else if (y > Global.scrHeight - (Sys.fontHeight )) {// 超过屏幕最下方
                                 break;
                        }
                        y += Sys.fontHeight;
                  }
                 g.setClip(0, 0, Global.scrWidth, Global.scrHeight); 
    }
    private void drawHelp(Graphics g){
    	 g.setFont(Sys.font);
         g.setColor(0xffffff);
         g.drawString("帮助",  Global.scrWidth >> 1,  spacerY, Graphics.TOP | Graphics.HCENTER);
         // Must match the row count readHelp used to compute pageSum.
         int pageLine = (Global.scrHeight - spacerY * 2 - Sys.fontHeight)
         / Sys.fontHeight;
         // 每页显示行数
         for (int i = helpPage * pageLine; i < help.length
                         && i < (helpPage + 1) * pageLine; i++) {
                 // Draws rows from helpPage*pageLine up to the next page start or the end of help.
                 // The +1 puts the first row one line under the title: with 14 rows per page, row
                 // 14 on page 1 lands at spacerY + fontHeight.
                 g.drawString(help[i],
                                 spacerX,
                                 spacerY + (i - helpPage * pageLine + 1)
                                                 * Sys.fontHeight, Graphics.LEFT | Graphics.TOP);
         }
     }   
    private void drawGameover(Graphics g){
    	  g.setColor(0x000000);
          g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);  
    	  g.setColor(0xffffff); 
          Painter.drawString(g,"游戏结束！", Global.scrWidth >> 1, Global.scrHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
          Painter.drawString(g,"返回菜单", 0, Global.scrHeight, Graphics.BOTTOM | Graphics.LEFT);
          Painter.drawString(g,"退出游戏", Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);

    }
    private void drawLogo(Graphics g){
    	// Images are loaded on the first logo paint, and again whenever clear() or the end of the
    	// sequence has set logo to null.
    	if (logo == null) {
            // 读取LOGO资源
            loadLogo();
            // Without /logo0.png loadLogo has already switched to the music prompt.
            if (state != LOGO)
                return;
    }
    	  g.setColor(0xffffff);
          g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
          // 在屏幕中央显示logo
          g.drawImage(logo[currLogo], Global.scrWidth >> 1,Global.scrHeight >> 1, Graphics.HCENTER
                          | Graphics.VCENTER);
          // 等待一定时间切换到下一帧
          if (logoCounter < logoLimit) {
                  logoCounter++;
          } else {
                  logoCounter = 0;
                  // Each image is released before the next one is shown. After the last image the
                  // whole array is dropped and the music prompt follows.
                  if (currLogo < logoSum - 1) {
                          logo[currLogo] = null;
                          currLogo++;
                  } else {
                          logo = null;
                          state = MUSIC;// logo播放完毕进入音乐设置
                  }
          }
    }
    private void drawMusic(Graphics g){
    	g.setColor(0x000000);
    	g.fillRect(0, 0, Global.scrWidth, Global.scrHeight); 
    	g.setColor(0xffffff);
    	g.drawString(music, Global.scrWidth >> 1, Global.scrHeight >> 1 , Graphics.HCENTER | Graphics.BASELINE);
    	g.drawString("是", 0, Global.scrHeight, Graphics.BOTTOM | Graphics.LEFT);
    	g.drawString("否", Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);

    }
    
   private void drawMainMenu(Graphics g){
	   // Draws in layers: frame 0 as the background; then frame 2 or 3 for one paint after a back
	   // or forward move, otherwise frame 1; and last the highlight frame, numbered state + 2 (4
	   // for MENU_NEW up to 9 for MENU_EXIT).
	   cover.getFrame(0).paintFrame(g);
	   if(mainLeft==true){
		   cover.getFrame(2).paintFrame(g);
		   mainLeft=false;
	   }else if(mainRight==true){
		   cover.getFrame(3).paintFrame(g);
		   mainRight=false;
	   }else{
		   cover.getFrame(1).paintFrame(g);
	   }
	   switch(state){
	   case MENU_NEW:
		 cover.getFrame(4).paintFrame(g);
		   break;
    case MENU_CONTINUE:
    	 cover.getFrame(5).paintFrame(g);
    	   break;
	   case MENU_SETTING:
		 cover.getFrame(6).paintFrame(g);
		   break;    
	   case MENU_HELP:
		 cover.getFrame(7).paintFrame(g); 
		   break;
	   case MENU_ABOUT:
		 cover.getFrame(8).paintFrame(g); 
		   break;
	   case MENU_EXIT:
		 cover.getFrame(9).paintFrame(g); 
		   break;  
	   }
    }

    /**
     * Switches the screen directly without resetting anything; for example, SCREEN_GAMEOVER brings
     * up the game-over choices.
     */
    public void setState(int state) {
           this.state = state;

    }
    // 置logo为空
    public void clear() {
           // If the state is LOGO again afterwards, drawLogo reloads the images.
           logo=null;//logo资源释放

    }

    public void load(DataInputStream din) throws IOException {
 }

    public void save(DataBase db) {

    }

    public void pointerDragged(int x, int y) {

    }

    public void pointerPressed(int x, int y) {

    }

    public void pointerReleased(int x, int y) {

    }
}
