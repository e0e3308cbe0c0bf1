/*
 * Runs the map scene as a subsystem. Each frame, logic moves roles; then, while no script is
 * active, it fires map events, checks tile jumps, runs the walking hero's logic and opens the RPG
 * left menu. paint draws the map, the name of one nearby role, the weather and a one-shot blur.
 * The manager creates the Entity pathfinder and the PMap, and owns the heroes array, where one
 * main hero leads and each other hero follows the one linked before it. Weather uses one of three
 * particle sets, built by setEffect after the previous set is dropped. save and load handle the
 * main hero id, hero visibility and then the map, in that order.
 */
package framework.map;

import framework.BaseGame;
import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.entity.Entity;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.notifier.InfoNotify;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.storage.DataBase;
import framework.struct.rpg.RPGSimpleGame;
import framework.util.ImageEffect;
import framework.util.Painter;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 负责地图的运算
 */
public class MapManager implements SubSys {
	/**
	 * DEAD shares the value 1 with RAIN, but state holds NORMAL or DEAD while weatherType holds
	 * NORMAL, RAIN, SNOW or FOG. As a weather, NORMAL means none.
	 */
	public static final int NORMAL=0,DEAD=1,RAIN=1,SNOW=2,FOG=3;
	public int weatherType;
	//天气变量
    public int wLevel, wWind;
    /**
     * Picks the branch in logic and paint; a value other than NORMAL or DEAD does nothing in
     * either.
     */
    public int state;
	//additional resource
	public Entity entity;
	/**
	 * Built after entity in the constructor; both receive this manager.
	 */
	public PMap map;
	public SimpleGame game;
	
	//先用单主角实现
	public int heroSum=1;
	/**
	 * Null until initHero runs, which resetSettings does. getMainHero and clearFollowPath check
	 * for null; the other methods assume the array exists.
	 */
	public Role[] heroes;
	/**
	 * Index into heroes, written by save and read back by load.
	 */
	private int mainHeroId;
	private static final String heroScript="hero";

    /**
     * heroes is not created here, so resetSettings (or initDefaultStart) must run before anything
     * that reads heroes, load included.
     */
    public MapManager(SimpleGame game) {
        this.game = game;
        this.entity = new Entity(this);
        this.map = new PMap(this);
        state = NORMAL;
    }
    /**
     * Every hero starts hidden, with move style 0 and type 1. walkHero is set to heroes[0]
     * whatever mainHeroId is, until setMainHeroId changes it.
     */
    protected void initHero(){
    	heroes=new Role[heroSum];
    	for (int i = 0; i < heroSum; i++) {
			heroes[i]=new Role(i,null,entity,map);
			heroes[i].setMoveStyle(0);
			heroes[i].setVisible(false);
			heroes[i].type=1;
		}
    	Global.walkHero=heroes[0];
    }
    public Role getMainHero(){
    	return heroes==null?null:heroes[mainHeroId];
    }
    /**
     * Followers are chained in array order, each following the hero linked just before it. With
     * three heroes and id 1, hero 0 follows hero 1 and hero 2 follows hero 0. Only the main hero
     * is made visible here, and focusNpc receives the hero index.
     */
    public void setMainHeroId(int id){
    	if(Sys.ENABLE_LOG) System.out.println("==================setMainHero "+id);
    	mainHeroId=id;
    	Role last=heroes[id];
    	last.setVisible(true);
    	last.setMoveStyle(0);
    	last.setTarget(null);
    	// 其余主角依次跟随前一个
    	for (int i = 0; i < heroes.length; i++) {
    		if(id==i)continue;
    		if(Sys.ENABLE_LOG) System.out.println(heroes[i].id+" follow "+last.id);
    		heroes[i].setMoveStyle(Role.STYLE_FOLLOW);
    		heroes[i].setTarget(last);
    		last=heroes[i];
		}
    	Global.focusNpc=id;
    	Global.walkHero=heroes[id];
    }
    /**
     * The globals change only when the replaced slot holds the main hero. The new role gets no
     * follow target here.
     */
    public void setHero(Role role,int id){
    	heroes[id]=role;
    	if(id==mainHeroId){
    		Global.focusNpc=id;
        	Global.walkHero=role;
    	}
    }
    /////////////////////////////////////////////////////////////////
    @Override
    public void logic() {
        switch (state) {
        	case NORMAL:{
        		caseNormal();
        		break;
        	}
            case DEAD: {
                caseDead();
                break;
            }
        }
    }

    private void caseDead() {
        if (Global.focusMoveX == 0 && Global.focusMoveY == 0) {
            map.setFocusByRole();
        }
        roleMove();
        // The dead state only waits for the fire key while roles keep moving. The press returns
        // state to NORMAL and queues a notice.
        if (Global.Fire()) {
            state = NORMAL;
            Global.notify.addElement(new InfoNotify("需要回主界面！", true));
        }
    }

    protected void caseNormal() {

        // The camera is refocused on the role only while no focus shift is under way.
        if (Global.focusMoveX == 0 && Global.focusMoveY == 0) {
        	map.setFocusByRole();
        }
        roleMove();
        if (Global.noneActiveScript) {
            //事件处理
            for (int i = 0; i < map.evtList.size(); i++) {
                // Events are checked only while the main hero stands, and the first one that fires
                // ends the scan for this frame.
                Event evt = (Event) map.evtList.elementAt(i);
                if(getMainHero().isStand()){
                	boolean happen = evt.checkEvent(this);
                	if (happen)
                		break;
                }
            }
            //进入其他区块处理
            Role hero=Global.walkHero;
            // Map jumps are checked only on frames where the walking hero reports a tile change.
            if (hero.notifyChangedTile)
            	map.checkJump(hero.x, hero.y);
            // The hero's logic runs only when the hero is free to take a new step: not locked, no
            // movement left and no path being followed.
            if(!hero.isLocked()&& hero.moveX == 0 && hero.moveY == 0
            		 && !hero.inPath()){
            	hero.logic();
            }
            // Key state is cleared after opening the menu so the same press is not seen again on
            // the next frame.
            if (Global.LeftCmd() && game instanceof RPGSimpleGame) {
                this.game.setCurrSys(((RPGSimpleGame) game).left, -1, false, true, false);
                System.out.println("左键菜单！");
                Global.resetKeyState();
            }
        }
    }
    public void roleMove(){
    	// With NPC actions paused, only the main hero moves. Otherwise every role moves, in list
    	// order.
    	if(map.pauseNpcAction){
    		getMainHero().move(map);
    	}else
    	for (Role role = map.roleList.start; role != null; role = role.next)
    		role.move(map);
    }
    @Override
    public void paint(Graphics g) {
        switch (state) {
            case NORMAL: {
                drawNormal(g);
                break;
            }
            case DEAD: {
                drawNormal(g);
                // The scene is drawn first so the gray copy of the screen buffer can cover it.
                Image img = Tool.grayImage(BaseGame.bufScreen);
                g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setFont(Sys.fontLarge);
                Painter.drawString(g, "英雄请重新来过！", Global.scrWidth / 2, Global.scrHeight / 2, Graphics.BASELINE | Graphics.HCENTER, 0xFF000000, 0xFFFF0000);
                g.setFont(Sys.font);
                Painter.drawString(g, "按5键退出", Global.scrWidth / 2, Global.scrHeight - 10, Graphics.BASELINE | Graphics.HCENTER, 0xFF000000, 0xFFFF0000);
                break;
            }
        }
    }

    protected void drawNormal(Graphics g) {
        map.paint(g,0,0,true);
        
        // Draws the name of only the first visible non-main role that is close to the main hero,
        // then stops.
        for(Role role=map.roleList.start;role!=null;role=role.next){
        	if(role.id!=getMainHero().id&&role.isVisible()&&getMainHero().closeTo(role)){
        		role.drawName(g);break;
        	}
        }
        if(weatherType>0)renderEffect(g);
    	if (Sys.DEBUG_ON) {
            //绘制触发脚本
            for (int i = 0; i < map.evtList.size(); i++) {
                Event evt = (Event) map.evtList.elementAt(i);
                evt.paint(g, map.viewX, map.viewY);
            }
        }
        // Each frame uses the next entry of amount. After the seventh entry, blurIndex returns to
        // 0 and blur to -1, so one blur plays once over 7 frames. A blur of 2 passes 1 as the last
        // argument; any other value passes 2.
        if (Sys.BUF_SCREEN && Sys.ENABLE_BLUR && blur!=-1) {
        	int bl=blur==2?1:2;
        	ImageEffect.paintBlurEffect(BaseGame.bufScreen,g, 0, 0, Global.scrWidth, Global.scrHeight, amount[blurIndex], 1,bl);
            blurIndex++;
            if (blurIndex ==amount.length ) {
                blurIndex = 0;
                blur=-1;
            }
        }
        Painter.drawString(g, map.mapPlace, 0, 0, Graphics.TOP | Graphics.LEFT, 0x000000, 0xFFFFFF);
    }

    /**
     * A blur of -1 means off; any other value makes drawNormal start a blur.
     */
    public int blur=-1,blurIndex;
    public int[] amount={100,103,106,109,112,114,116};
    /**
     * The release runs first because it switches on weatherType, which still holds the old type at
     * that point. Assigning first would release the wrong particle set.
     */
    public void setEffect(int type,int level,int wind){
    	releaseEffect(weatherType);
    	weatherType=type;
    	wLevel=level;
    	wWind=wind;
    	switch(weatherType){
    	case RAIN:initRain();break;
    	case SNOW:initSnow();break;
    	case FOG:initFog();break;
    	}
    }
    private void releaseEffect(int effectState){
    	switch(weatherType){
    	case RAIN:releaseRain();break;
    	case SNOW:releaseSnow();break;
    	case FOG:releaseFog();break;
    	}
    }

    private void releaseRain() {
		dotx=null;doty=null;dotr=null;
	}
    int[] dotr,dotx, doty;
    /**
     * sum is the particle count of whichever weather is active and is shared by rain, snow and
     * fog. min and ranLen bound the rain streak length.
     */
    int min, ranLen, slope, sum;
	private void initRain() {
		// Ten drops per level, each streak 10 plus up to ranLen pixels long and leaning by the
		// wind. Level 3 with wind 2 gives 30 drops and ranLen 20. ranLen is a modulus in
		// renderRain, so the wind must stay off ±6, where ranLen is zero.
		sum=wLevel*10;min=10;ranLen = 30 - Math.abs(wWind)*5;slope=wWind;
		dotx = new int[sum];
        doty = new int[sum];
        dotr = new int[sum];
        for (int i = 0; i < sum; i++) {
        	// dotr is each drop's splash countdown; renderRain places a new splash when it reaches
        	// 0.
        	dotr[i] = Tool.getRandom() % 3;
        }
	}

	private void releaseSnow() {
		snowx=null;snowy=null;speed=null;speedy=null;size=null;
	}
	private int fogSpeed;
	boolean[] left;
	int[] snowx, snowy, speed, speedy, size;
	private void initSnow(){
		// 下雪量
        sum = wLevel << 6;
        snowx = new int[sum];
        snowy = new int[sum];
        left = new boolean[sum];
        speed = new int[sum];
        speedy = new int[sum];
        size = new int[sum];
        for (int i = 0; i < snowx.length; i++) {
            snowx[i] = Tool.getRandom() % Global.scrWidth;
            snowy[i] = Tool.getRandom() % Global.scrHeight;
            left[i] = (Tool.random.nextInt() % 2) == 0;
            speed[i] = Tool.getRandom() % 2 + this.wWind;
            speedy[i] = Tool.getRandom() % 2 + 1;
            // size is 1 or 0. A MIDP drawRect of width w covers w+1 pixels, so flakes are 2 or 1
            // pixels across.
            size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
        }
	}
	private void releaseFog() {
		fogx=null;fogy=null;fogType=null;
		imgFog=null;imgFog1=imgFog2=null;
	}
	private Image imgFog,imgFog1,imgFog2;
	private int[] fogx, fogy;
    private boolean[] fogType;
	private void initFog() {
		imgFog=Tool.getImage("/rpg/add/fog.png");
		imgFog1=Tool.getImage("/rpg/add/fog01.png");
		imgFog2=Tool.getImage("/rpg/add/fog02.png");
		// Two drifting patches per level, each drawn with imgFog1 or imgFog2 as fogType picks.
		// fogSpeed is signed, so the wind sets the drift direction.
		sum=wLevel * 2;
		fogSpeed=wWind;
		fogx = new int[sum];
		fogy = new int[sum];
		fogType = new boolean[sum];
		for (int i = 0; i < sum; i++) {
            fogx[i] = Tool.getRandom(Global.scrWidth);
            fogy[i] = Tool.getRandom(Global.scrHeight);
            fogType[i] =Tool.getRandomBoolean();
        }
	}
	private void renderEffect(Graphics g){
		switch(weatherType){
    	case RAIN:renderRain(g);break;
    	case SNOW:renderSnow(g);break;
    	case FOG:renderFog(g);break;
    	}
	}
    private void renderFog(Graphics g) {
        
    	// One extra tile in each bound covers the last partial column and row. A screen 240 wide
    	// with fog 100 wide draws 3 columns, out to x 300.
    	for (int i = 0; i < Global.scrWidth/imgFog.getWidth()+1; i++) {
    		for (int j = 0; j < Global.scrHeight/imgFog.getHeight()+1; j++) {
    			g.drawImage(imgFog, i * imgFog.getWidth(), j * imgFog.getHeight(), Graphics.TOP | Graphics.LEFT);
    		}
    	}
    	for (int i = 0; i < sum; i++) {
            g.drawImage(fogType[i] ? imgFog1 : imgFog2, fogx[i], fogy[i], Graphics.TOP | Graphics.LEFT);
            fogx[i] += fogSpeed;
            // Patches wrap in either drift direction. One past the right edge restarts just off
            // the left edge; one fully past the left edge restarts at the right edge; each gets a
            // new random height.
            if (fogx[i] > Global.scrWidth) {
                fogx[i] = -(fogType[i] ? imgFog1.getWidth() : imgFog2.getWidth());
                fogy[i] = Tool.getRandom(Global.scrHeight);
            } else if (fogx[i]
                    + (fogType[i] ? imgFog1.getWidth() : imgFog2.getWidth()) < 0) {
                fogx[i] = Global.scrWidth;
                fogy[i] = Tool.getRandom(Global.scrHeight);
            }
        }
	}

	/**
	 * randomWind counts the frames left in a gust, and direct picks its way: 0 and 1 move every
	 * flake down or up one pixel a frame, 2 and 3 move them left or right.
	 */
	private int randomWind = 0, direct = 0;
	int cycle = 0;
	private void renderSnow(Graphics g){
        if (randomWind > 0) {
            randomWind--;
            switch (this.direct) {
                case 0:
                    for (int i = 0; i < snowy.length; i++) {
                        snowy[i]++;
                    }
                    break;

                case 1:
                    for (int i = 0; i < snowy.length; i++) {
                        snowy[i]--;
                    }
                    break;

                case 2:
                    for (int i = 0; i < snowx.length; i++) {
                        snowx[i]--;
                    }
                    break;

                case 3:
                    for (int i = 0; i < snowx.length; i++) {
                        snowx[i]++;
                    }
                    break;
            }
        } else {
            // A new 120-frame gust can start only when none is running and Tool.getProb(1, 100)
            // holds.
            randomWind = (Tool.getProb(1, 100)) ? 120 : 0;
            if (randomWind > 0) {
                this.direct = Tool.getRandom() % 4;
            }
        }
        g.setColor(0xFFFFFFFF);
        for (int i = 0; i < snowx.length; i++) {
            g.drawRect(snowx[i], snowy[i], size[i], size[i]);
        }
        // 20 is one more than 19, so this advances cycle by one modulo 19 (0, 1, ..., 18, 0) and
        // the reroll below runs every 19th frame.
        cycle = (cycle + 20) % 19;
        if (cycle == 0) {
            // Rerolls direction and speeds for a spaced subset of flakes, from index i stepping by
            // x.
            int i = Tool.getRandom() % 10;
            int x = Tool.getRandom() % 10 + 1;
            while (i < snowx.length) {
                left[i] = Tool.getRandom() % 2 == 0;
                speed[i] = Tool.getRandom() % 2 + this.wWind;
                speedy[i] = Tool.getRandom() % 2 + 1;
                i += x;
            }
        }
        for (int i = 0; i < snowx.length; i++) {
            snowy[i] += speedy[i];
            snowx[i] = left[i] ? snowx[i] - speed[i] : snowx[i] + speed[i];
            // The double modulo wraps x onto the screen even when it went negative: with width
            // 240, -3 becomes 237.
            snowx[i] = (snowx[i] % Global.scrWidth + Global.scrWidth) % Global.scrWidth;

            // A flake that falls past the bottom respawns at the top with fresh position,
            // direction, speeds and size.
            if (snowy[i] >= Global.scrHeight) {
                snowy[i] = 0;
                snowx[i] = Tool.getRandom()%Global.scrWidth;
                left[i] = (Tool.getRandom() % 2) == 0;
                speed[i] = Tool.getRandom() % 2 + this.wWind;
                speedy[i] = Tool.getRandom() % 2 + 1;
                size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
            }
        }
	}

	private void renderRain(Graphics g){
		int cx, cy, len, slopex;
        g.setColor(0xFFFFFFFF);
        // Streaks are not stored; each frame draws sum new random ones. Slope 2 and length 20 give
        // slopex 4, a line from (cx-4, cy) to (cx, cy+20).
        for (int i = 0; i < sum; i++) {
            cx = Tool.getRandom() % Global.scrWidth;
            cy = Tool.getRandom() % Global.scrHeight;
            len = Tool.getRandom() % ranLen + min;
            slopex = (slope * len) / 10;
            
            g.drawLine(cx - slopex, cy, cx, cy + len);
         	// When a drop's countdown hits 0, its splash moves to the bottom end of this frame's
         	// streak and the countdown restarts at 3.
         	if (dotr[i] == 0) {
                dotx[i] = cx ;
                doty[i] = cy + len;
                dotr[i] = 3;
            } else
                dotr[i]--;
        }
        
        int drawX, drawY;
        for (int i = 0; i < sum; i++) {
            // Side dots show only while the countdown is 3 or 2. The ring shrinks as the countdown
            // falls: 3 gives a 10 by 6 ellipse, 2 gives 7 by 4, 1 gives 4 by 2 and 0 gives 1 by 0.
            if (dotr[i] > 1) {
                g.drawLine(dotx[i] - 3 - dotr[i], doty[i] - 3, dotx[i] - 3 - dotr[i], doty[i] - 3);
                g.drawLine(dotx[i] + 3 + dotr[i], doty[i] - 3, dotx[i] + 3 + dotr[i], doty[i] - 3);
            }
            drawX = dotx[i] - dotr[i];
            drawY = doty[i];
            g.drawArc(drawX, 6 - dotr[i] + drawY, 10 - (3 - dotr[i]) * 3, 6 - (3 - dotr[i]) * 2, 0, 360);
        }
	}
    //初始化默认脚本
    public void initDefaultStart() {
    	if(Sys.ENABLE_LOG) System.out.println("MapManager.initDefaultStart()");
    	// resetSettings runs first because it builds heroes, which the script load below reads at
    	// mainHeroId.
    	resetSettings();
        Script script = ScInterPreter.LoadScript("/rpg/script/" +Sys.initScript, heroes[mainHeroId], true);
        ScInterPreter.regScript(script);
    }

    /**
     * Returns the game to new-game defaults: item counts, mission states, script constants and
     * default variables, heroes, box states and money. The heroes are rebuilt as new Role objects,
     * replacing the old ones.
     */
    public void resetSettings() {
        resetItems();
        resetMission();
        Global.sconst.clear();
        game.parser.loadDefaultVars();
        initHero();
        for (int i = 0; i < heroes.length; i++) {
        	heroes[i].setVisible(false);
		}
        setMainHeroId(mainHeroId);
        for (int i = 0; i < Global.boxList.length; i++) {
        	Global.boxList[i].setBoxState(false);
		}
        Global.money=0;
    }
    private void resetMission() {
        for (int i = 0; i < Global.missions.length; i++) {
            Global.missions[i].state = 0;
        }
    }
    private void resetItems() {
        //重置物品数量
        for (int i = 0; i < Global.itemList.length; i++) {
            Global.itemList[i].setValue(0);
        }
    }
    public void loadDefaultMap() {
        ScFuncLib.loadMap(game, Sys.initMap, Sys.initX, Sys.initY);
    }

    @Override
    public void save(DataBase dataBase) {
        // The write order must match load: main hero id, one visibility flag per hero, then the
        // map.
        dataBase.putInt(mainHeroId);
        for (int i = 0; i < heroes.length; i++) {
        	dataBase.putBool(heroes[i].isVisible());
		}
        map.save(dataBase);
    }
    @Override
    public void load(DataInputStream din) throws IOException{
        // heroes must already exist with as many entries as when the game was saved. setMainHeroId
        // runs after the flags are read, so the main hero ends up visible whatever flag was
        // stored.
        mainHeroId = din.readInt();
        for (int i = 0; i < heroes.length; i++) {
        	heroes[i].setVisible(din.readBoolean());
		}
        setMainHeroId(mainHeroId);
        map.load(din);
    }


	public void addHeroes(RoleList roleList) {
		// Links left from any earlier role list are cleared on every hero before any hero is
		// added.
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].pre=null;
			heroes[i].next=null;
		}
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].reload();
        	roleList.add(heroes[i]);
		}
	}
	public void setHeroesLoc(int x, int y){
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].setLocation(x, y);
		}
	}
    @Override
    public void pointerPressed(int x, int y) {
    }

    @Override
    public void pointerDragged(int x, int y) {
    }

    @Override
    public void pointerReleased(int x, int y) {
    }

	@Override
	public void clear() {
        // The game's rect is reset before the map is cleared; init reloads the map.
        this.game.resetRect();
        map.clear();
	}

	@Override
	public void init() {
		map.reload();
	}

	public void clearFollowPath() {
		// heroes is null until initHero has run, so the loop is skipped in that case.
		if(heroes!=null){
			for (int i = 0; i < heroes.length; i++) {
				heroes[i].clearFollowPath();
			}
		}
	}
	
}
