/*
 * Runs one tower-defense session on top of the map manager: a state machine of play, pause, build,
 * upgrade and wave-banner states, where pointer input picks tiles and menu icons, and where towers
 * are built, upgraded and sold by rewriting map.pass and the money total. The constructor loads
 * the player profile (open levels, 100-entry score table, award flags, kill total, sound flag);
 * setLevel resets a run and creates the EnemyHandler, and init must finish before logic, input or
 * paint do anything, since each checks initFinish and menu first. Four static vectors hold
 * projectiles and effects, ticked by logicBullets and painted by drawBullets. The map's pass grid
 * is shared state: 0 for open ground, 2 for block tiles where towers may stand, 1 for a tower's
 * origin tile, and 3, 4 and 5 for the other tiles of a 2x2 tower. save and load write and read one
 * in-game record in a fixed field order.
 */
package framework.struct.td;

import framework.Global;
import framework.animation.normal.CollisionArea;
import framework.animation.normal.Playerr;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.struct.td.bean.Tower;
import framework.struct.td.bullet.BaseBullet;
import framework.struct.td.bullet.Explo;
import framework.struct.td.bullet.LaserPower;
import framework.struct.td.enemy.BaseEnemy;
import framework.struct.td.tower.AirLaserTower;
import framework.struct.td.tower.BaseTower;
import framework.struct.td.tower.BigCannonTower;
import framework.struct.td.tower.BigLaserTower;
import framework.struct.td.tower.BlockTower;
import framework.struct.td.tower.CannonTower;
import framework.struct.td.tower.LaserTower;
import framework.struct.td.tower.MachineGunTower;
import framework.struct.td.tower.MissileTower;
import framework.struct.td.tower.RadarTower;
import framework.struct.td.tower.SlowDownTower;
import framework.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tower defense play on top of the map manager. The state field selects NORMAL play, PREPARE,
 * PAUSE, BUILD_TOWER, UPDATE_TOWER or PRE_WAVE.
 */
public class TDMapMananer extends MapManager {
    /**
     * Values for selectType, not for state; they are only compared against selectType.
     */
    private static final int TOWER = 0;
    private static final int BLOCK = 1;
    /**
     * State values kept in the inherited state field next to NORMAL; every switch in logic, input
     * and paint branches on them.
     */
    public static final int PREPARE = 3;
    public static final int PAUSE = 4;
    public static final int BUILD_TOWER = 5;
    public static final int UPDATE_TOWER = 6;
    public static final int PRE_WAVE = 7;
    /**
     * Static, so these lists outlive any one manager; setLevel, clear and save must empty or drain
     * them, or old shots would carry into the next run.
     */
    public static Vector bullets = new Vector();
    public static Vector lasers = new Vector();
    public static Vector explo = new Vector();
    public static Vector laserPower = new Vector();
    
    /**
     * Created by setLevel and load, cleared and set to null by clear; caseNormal checks it for
     * null, but the wave banner, prepare screen, block removal and addTower use it directly.
     */
    private EnemyHandler handler;
    
    /**
     * Flags 0 to 4 come from checkWaveAward, 5 to 12 from checkLevelArawd and 13 to 21 from
     * addMoney; saveUserRMS and loadUserRMS persist all 22.
     */
    public boolean awards[] = new boolean[22];
    /**
     * Entry 0 is set true in the constructor before loadUserRMS runs, so it stays open only if the
     * stored record also has it open or the load fails before reaching it.
     */
    public boolean levelOpen[] = new boolean[7];
    
    /**
     * False while init rebuilds the UI players and hit areas; logic, the pointer handlers and
     * paint return at once until it turns true.
     */
    private boolean initFinish = false;
    
    public TDSimpleGame game;

    public int level;//关卡 0..5
    public int dd;//难度
    public int allKilled;//累计杀敌数
    /**
     * Starts at 20 in setLevel. The life icon is the frame at 20-life+23, so 20 lives show frame
     * 23 and 1 life shows frame 42; every draw of it checks life > 0 first to keep that index in
     * range.
     */
    public int life;
    /**
     * Starts at 200 in setLevel; addMoney raises it, building and upgrading lower it, and selling
     * refunds half of the listed prices.
     */
    public int money;

    /**
     * Reset to 0 in setLevel and compared against localScore by inScoreList and storeScore.
     */
    public int score;
    
    /**
     * The HUD player; init also reads the build, upgrade, HUD, pause and prepare hit areas from
     * its frames, and a null menu is treated the same as an unfinished init.
     */
    private Playerr menu;
    private CollisionArea menuArea[];
    private Playerr waveMenu;
    private Playerr buildMenu;
    private Playerr moneyMenu;
    private CollisionArea buildArea[];
    private Playerr updateMenu;
    private CollisionArea updateArea[];
    private Playerr pauseMenu;
    private CollisionArea pauseArea[];
    private Playerr prepareMenu;
    private CollisionArea prepareArea[];
    
    /**
     * Toggled by the HUD speed button and turned off by setLevel and by any life loss; while set,
     * logic runs four simulation ticks per frame.
     */
    public static boolean speedUp;
    
    private Playerr locSelect;//选择地点成功
    private Playerr locSelectErr;//选择地点失败
    private Playerr buildTowerSelect;//选择塔出现的3角形

    /**
     * Ten preview towers, one per id 0 to 9, built in init; they are only drawn at the selected
     * tile in drawTowerBuild and are never added to the map.
     */
    private BaseTower tower[];
    
    /**
     * Indexes Tower.datas, buildArea and tower, so it has to stay within 0 to 9.
     */
    private int buildTowerId;//要建塔的id
    /**
     * drawMsg raises it by one on each call, so setting it to 0 makes the tower description type
     * out again from its first character.
     */
    public int drawNum; //描述塔第几段显示
    /**
     * BLOCK is the block-only menu for open ground, and TOWER is the full menu for a block tile.
     */
    private int selectType;
    
    /**
     * The 100-entry score table, kept in descending order by storeScore; names and scores share
     * indexes and are both written by saveUserRMS.
     */
    public String localName[] = new String[100];
    public int localScore[] = new int[100];

    /**
     * Opens level 0 first so that a missing or unreadable record still leaves one level playable,
     * then loads the stored profile over the defaults.
     */
    public TDMapMananer(TDSimpleGame game) {
        super(game);
        this.game = game;
        levelOpen[0] = true;
        loadUserRMS();
    }
    /**
     * Flags are only granted while life is still 20, and the checks run from the highest threshold
     * down, so one call sets at most one flag: wave 55 with full life sets awards[2] and nothing
     * else. Each threshold is one below a round count, matching the +1 added wherever a wave
     * number is shown.
     */
    public void checkWaveAward(int wave){
        if(wave>=99 && life==20){
            awards[4] = true;
        }else if(wave>=79 && life==20){
            awards[3] = true;
        }else if(wave>=49 && life==20){
            awards[2] = true;
        }else if(wave>=29 && life==20){
            awards[1] = true;
        }else if(wave >= 19 && life==20){
            awards[0] = true;
        }
    }
    
    /**
     * Level 0 to 5 maps to flags 5 to 10; dd of 3 adds flag 11 and dd of 4 adds flag 12, while any
     * other dd value adds none.
     */
    public void checkLevelArawd(){
        if(level==0){
            awards[5] = true;
        }else if( level==1){
            awards[6] = true;
        }else if(level==2){
            awards[7] = true;
        }else if(level==3){
            awards[8] = true;
        }else if(level==4){
            awards[9] = true;
        }else if(level==5){
            awards[10] = true;
        }
        if(dd==3){
            awards[11] = true;
        }else if(dd==4){
            awards[12] = true;
        }
    }    
    
    /**
     * A single hidden hero at id 0 stands in as the walking role; caseNormal reads it through
     * Global.walkHero and getMainHero for events and tile jumps, and canPass calls in the input
     * handlers pass it in.
     */
    protected void initHero(){
        heroes = new Role[heroSum];
        heroes[0] = new Watcher(0, null, entity, map);
        heroes[0].setMoveStyle(0);
        heroes[0].setVisible(false);
        heroes[0].id = 0;
        Global.walkHero = heroes[0];
    }
    /**
     * Every call also adds one to allKilled, whatever the amount. Only the highest matching
     * threshold is flagged per call: money reaching 1200 sets awards[14], and the lower flag 13 is
     * set only if an earlier call saw money between 500 and 999.
     */
    public void addMoney(int money){
        this.money += money;
        allKilled++;
        if(this.money>=10000){
            awards[16] = true;            
        }else if(this.money>=5000){
            awards[15] = true;        
        }else if(this.money>=1000){
            awards[14] = true;        
        }else if(this.money>=500){
            awards[13] = true;        
        }
        if(allKilled>=100000){
            awards[21] = true;        
        }else if(allKilled>=10000){
            awards[20] = true;        
        }else if(allKilled>=5000){
            awards[19] = true;        
        }else if(allKilled>=1000){
            awards[18] = true;        
        }else if(allKilled>=500){
            awards[17] = true;        
        }
    }
    /**
     * True when some entry is strictly below score, so a tie with the lowest entry does not
     * qualify; with a table of all zeros a score of 0 returns false.
     */
    public boolean inScoreList() {
        int i = 0;
        for (i = 0; i < localScore.length; i++) {
            if(localScore[i]<score){
                return true;
            }
        }
        return false;
    }
    /**
     * Two strings per award flag, 44 for 22 flags, so the pair for flag k sits at indexes 2k and
     * 2k+1; flag 13 (500 money) reads entries 26 and 27.
     */
    public String[] awardNames = {
        "Novice",
        "defense 20 waves completely",
        "Intermediate",
        "defense 30 waves completely",
        "Experts",
        "defense 50 waves completely",
        "Master",
        "defense 80 waves completely",
        "Genius",
        "defense 100 waves completely",
        
        "Finish level 1","Finish level 1",
        "Finish level 2","Finish level 2",
        "Finish level 3","Finish level 3",
        "Finish level 4","Finish level 4",
        "Finish level 5","Finish level 5",
        "Finish level 6","Finish level 6",
        
        "Lord of war",
        "Finish a hard game",
        "Mars",
        "Finish a hell game",
        
        "Destitute","Save 500 money",
        "Big savers","Save 1000 money",
        "Crazy savers","Save 5000 money",
        "Miser","Save 10000 money",
        
        "Second Lieutenant","Destroy 500 enemys",
        "Captain","Destroy 1000 enemys",
        "Major","Destroy 5000 enemys",
        "Colonel","Destroy 10000 enemys",
        "General of the Army","Destroy 100000 enemys",        
    };    
    /**
     * Puts score at the first index holding a lower score and returns that index. It relies on
     * inScoreList having returned true, since otherwise pos keeps its initial 0. With scores 500,
     * 300, 100 and score 350, pos is 1, 300 and 100 move down one place, and the last entry falls
     * off the table.
     */
    public int storeScore(String name) {
        int i = 0;
        int pos = 0;
        for (i = 0; i < localScore.length; i++) {
            if(localScore[i]<score){
                pos = i;
                break;
            }
        }
        // Copies from the bottom upward so that each entry is moved before the one above it
        // overwrites it; the value at the last index is dropped.
        for (i = localScore.length-1; i > pos; i--) {
            localScore[i] = localScore[i-1];
            localName[i] = localName[i-1];
        }
        localScore[pos] = score;
        // The stored name carries the shown level number (level+1), the difficulty label and the
        // wave number, so level index 2 is written as Lv:3.
        localName[pos] = name+".Lv:"+(level+1)+"["+LevelData.ddStr[dd]+"].wave:"+(EnemyHandler.reportWave+1);
        return pos;
    }
    /**
     * Writes the profile to the record named td in the order 7 level flags, 100 scores, 100 names,
     * 22 award flags, the kill total and the sound flag; loadUserRMS reads the same order, so both
     * methods must change together.
     */
    public void saveUserRMS() {
        DataBase dataBase = new DataBase("td");
        int i = 0;
        for (i = 0; i < levelOpen.length; i++) {
            dataBase.putBool(levelOpen[i]);
        }
        for (i = 0; i < localScore.length; i++) {
            dataBase.putInt(localScore[i]);
        }
        for (i = 0; i < localName.length; i++) {
            // A null name is replaced by a fixed default so that each of the 100 name slots has a
            // string for loadUserRMS to read back.
            dataBase.putUTF(localName[i]==null?"anymous lv1":localName[i]);
        }
        for (i = 0; i < awards.length; i++) {
            dataBase.putBool(awards[i]);
        }
        dataBase.putInt(allKilled);
        dataBase.putBool(Global.enableSound);
        dataBase.storeRec();
    }
    /**
     * Reads the td record in the order saveUserRMS writes it. Any exception, for example on an
     * empty or shorter record, is printed and swallowed, so the fields read before the failure
     * keep their loaded values and the rest keep their defaults.
     */
    public void loadUserRMS(){
        try {
            DataBase dataBase = new DataBase("td");
            DataInputStream din = new DataInputStream(new ByteArrayInputStream(dataBase.getRec()));
            int i=0;
            for (i = 0; i < levelOpen.length; i++) {
                levelOpen[i] = din.readBoolean();
            }
            for (i = 0; i < localScore.length; i++) {
                localScore[i] = din.readInt();
            }
            for (i = 0; i < localName.length; i++) {
                localName[i] = din.readUTF();
            }
            for (i = 0; i < awards.length; i++) {
                awards[i] = din.readBoolean();
            }
            allKilled = din.readInt();
            Global.enableSound = din.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a fresh run of the given level: 20 lives, 200 money, score 0, normal speed and a new
     * enemy handler, then the PREPARE intro. setState(PREPARE) only resets the text counter, so
     * this works before init has created any player.
     */
    public void setLevel(int level) {
        this.level = level;
        speedUp = false;
        this.life = 20;
        this.money = 200;
        this.score = 0;
        handler = new EnemyHandler(this,level);
        setState(PREPARE);        
        // prepareMenu is null before the first init, which itself starts the intro; once it
        // exists, leftover projectiles are dropped and the intro action 2 is restarted here.
        if (prepareMenu != null) {
            bullets.removeAllElements();
            lasers.removeAllElements();
            laserPower.removeAllElements();
            explo.removeAllElements();
            prepareMenu.setAction(2, 1);
        }
    }
    /**
     * Any life loss also ends fast-forward. Once life reaches 0 or below, play switches to the
     * cover screen in its SCREEN_GAMEOVER state.
     */
    public void subLife(int sum) {
        speedUp = false;
        // Lives are only taken while some remain, but one call can still pass zero: 2 lives minus
        // 3 gives -1, which still counts as game over below.
        if (life > 0) {
            life-=sum;
        }
        // Sets the cover screen to its game-over state and switches to it; any later call while
        // life stays at or below 0 does so again.
        if (life <= 0) {
            ((TDCover)game.cover).state = TDCover.SCREEN_GAMEOVER;
            game.setCurrSys(game.cover, -1, true, true, true);
        }
    }
    
    /**
     * Rebuilds all UI players from the same sprite resource and reads the hit areas from menu
     * frames 80, 71, 22, 104 and 44, offset by half the screen size, the same offset the draw code
     * adds to collision areas.
     */
    public void init() {
        // Cleared first so logic, input and paint stay idle while the players and areas below are
        // being replaced.
        initFinish = false;
        super.init();
        prepareMenu = new Playerr(prepareMenu, "/rpg/sprite/UI01");
        menu = new Playerr(menu,  "/rpg/sprite/UI01");
        waveMenu = new Playerr(waveMenu, "/rpg/sprite/UI01");
        buildMenu = new Playerr(buildMenu,  "/rpg/sprite/UI01");
        moneyMenu = new Playerr(moneyMenu,  "/rpg/sprite/UI01");
        updateMenu = new Playerr(updateMenu,  "/rpg/sprite/UI01");
        pauseMenu = new Playerr(pauseMenu,  "/rpg/sprite/UI01");
        locSelect = new Playerr(locSelect,  "/rpg/sprite/UI01");
        locSelectErr = new Playerr(locSelectErr,  "/rpg/sprite/UI01");
        buildTowerSelect = new Playerr(buildTowerSelect,  "/rpg/sprite/UI01");
        {
            buildArea = menu.getFrame(80).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            updateArea = menu.getFrame(71).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            menuArea = menu.getFrame(22).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            pauseArea = menu.getFrame(104).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            prepareArea = menu.getFrame(44).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
        }
        {
            // One preview instance per id for drawTowerBuild; getTower covers ids 0 to 9, which
            // matches this array length.
            tower = new BaseTower[10];
            for (int i = 0; i < tower.length; i++) {
                tower[i] = getTower(i);
                tower[i].build.setEnd(true);
            }
        }
        // Starts the PREPARE intro; drawPrepare then moves it on to the info loop, and a tap moves
        // it to the outro.
        prepareMenu.setAction(2, 1);
        // Set last, after every player and hit area exists, because the handlers index menuArea,
        // buildArea and the players without null checks.
        initFinish = true;
    }
    /**
     * Releases the projectiles, the enemy handler, every UI player, the preview towers and the hit
     * areas. After this, setLevel or load must create a new handler and init must run again before
     * play resumes.
     */
    public void clear() {
        super.clear();
        
        lasers.removeAllElements();
        laserPower.removeAllElements();
        // Each bullet and explosion gets its clear call before its list is emptied; lasers and
        // laser power are only removed from their lists.
        for (int i = 0; i < bullets.size(); i++) {
            BaseBullet bullet = (BaseBullet) bullets.elementAt(i);
            bullet.clear();
        }
        bullets.removeAllElements();
        for (int i = 0; i < explo.size(); i++) {
            Explo exp = (Explo) explo.elementAt(i);
            exp.clear();
        }
        explo.removeAllElements();
        // Called without a null check, so clear assumes setLevel or load has created a handler
        // since the last clear.
        handler.clear();
        handler = null;
    
        if (prepareMenu != null) {
            prepareMenu.clear();
            prepareMenu = null;
        }
        if (menu != null) {
            menu.clear();
            menu = null;
        }
        if (waveMenu != null) {
            waveMenu.clear();
            waveMenu = null;
        }
        if (buildMenu != null) {
            buildMenu.clear();
            buildMenu = null;
        }
        if (moneyMenu != null) {
            moneyMenu.clear();
            moneyMenu = null;
        }
        if (updateMenu != null) {
            updateMenu.clear();
            updateMenu = null;
        }
        if (pauseMenu != null) {
            pauseMenu.clear();
            pauseMenu = null;
        }
        if (locSelect != null) {
            locSelect.clear();
            locSelect = null;
        }
        if (locSelectErr != null) {
            locSelectErr.clear();
            locSelectErr = null;
        }
        if (buildTowerSelect != null) {
            buildTowerSelect.clear();
            buildTowerSelect = null;
        }
        if(tower != null){
            for (int i = 0; i < tower.length; i++) {
                tower[i].clear();
                tower[i] = null;
            }
            tower = null;
        }
        buildArea = null;
        updateArea = null;
        menuArea = null;
        pauseArea = null;

        // Back to id 0, so the next build menu starts from a valid preview index.
        buildTowerId = 0;
    }
    
    /**
     * NORMAL falls through to PRE_WAVE. In all other states the simulation is frozen.
     * Fast-forward runs four ticks per frame.
     */
    public void logic() {
        if(!initFinish || menu == null){
            return;
        }
        switch (state) {
            case NORMAL:

            case PRE_WAVE:{
                if(speedUp){
                    // Each tick runs the map, events and enemy handler first and then projectiles,
                    // the same order as a normal frame, just four times over.
                    for (int i = 0; i < 4; i++) {
                        caseNormal();
                        logicBullets();
                    }
                }else{
                    caseNormal();
                    logicBullets();
                }
            }break;
        }
    }
    /**
     * One simulation tick: the view follows the role when no focus move is pending, roles move,
     * events are checked when no script is running, and the enemy handler steps.
     */
    protected void caseNormal() {
        if (Global.focusMoveX == 0 && Global.focusMoveY == 0) {
            map.setFocusByRole();
        }
        roleMove();
        
        if (Global.noneActiveScript) {
            Event evt;
            // Events are tested in list order and the loop stops at the first one that fires, so
            // at most one event runs per tick; the hero must be standing for any test.
            for (int i = 0; i < map.evtList.size(); i++) {
                evt = (Event) map.evtList.elementAt(i);
                if (getMainHero().isStand()) {
                    boolean happen = evt.checkEvent(this);
                    if (happen) {
                        break;
                    }
                }
            }
            Role hero = Global.walkHero;
            // Jump points are only checked on the tick the hero enters a new tile, not on every
            // tick spent standing on it.
            if (hero.notifyChangedTile) {
                map.checkJump(hero.x, hero.y);
            }
        }
        
        if(handler != null){
            handler.logic();
        }
    }
    /**
     * The selected tile, or -1 for none; the build and upgrade panels draw their markers here and
     * the confirm actions build or sell here.
     */
    private int tileX = -1;
    private int tileY = -1;
    /**
     * On press, play states remember a block tile (pass type 2) under the point, and BUILD_TOWER
     * picks the icon under the point if it is affordable.
     */
    public void pointerPressed(int x, int y) {
        if(!initFinish || menu == null){
            return;
        }
        switch (state) {
            case PRE_WAVE:
            case NORMAL:{
                // Screen point plus view offset, divided by the tile size, gives the tile: with
                // tileWH of 32, viewX 100 and x 60 the column is 160/32 = 5.
                int downTileX = (map.viewX+x)/PMap.tileWH;
                int downTileY = (map.viewY+y)/PMap.tileWH;
                if(map.pass[downTileY][downTileX] == 2){
                    tileX = downTileX;
                    tileY = downTileY;
                }
            }break;
            case BUILD_TOWER:{
                // With selectType BLOCK, only the block icon (slot 9) can be picked.
                if(selectType == BLOCK){
                    if(Tool.inside(x, y, buildArea[9])){
                        if(money >= Tower.datas[9].buildMoney){
                            buildTowerId = 9;
                            drawNum = 0;
                            if(Global.enableSound){
                                MManager.createPlayer("/rpg/sound/btn.ogg");
                            }
                        }
                    }
                }else if(selectType == TOWER){
                    // Takes the first affordable icon under the point and stops; an unaffordable
                    // icon is ignored and the previous choice stays.
                    for (int i = 0; i < 10; i++) {
                        if(Tool.inside(x, y, buildArea[i])){
                            if(money >= Tower.datas[i].buildMoney){
                                buildTowerId = i;
                                drawNum = 0;
                                if(Global.enableSound){
                                    MManager.createPlayer("/rpg/sound/btn.ogg");
                                }
                                break;
                            }
                        }
                    }
                }
            }break;
        }
    }
    /**
     * A release counts as a tap only when it lands within one tile of the press on both axes;
     * anything longer is left to pointerDragged as a scroll. Hit tests use the press point, while
     * tile lookups use the release point.
     */
    public void pointerReleased(int x, int y) {
        if(!initFinish || menu == null){
            return;
        }
        if(Math.abs(Global.pressX-x)>=PMap.tileWH || Math.abs(Global.pressY-y)>=PMap.tileWH){
            return;
        }
        switch (state) {
            case NORMAL:
            case PRE_WAVE:{
                // menuArea 2, 3 and 4 are the pause, speed and sound buttons of the HUD.
                if(Tool.inside(Global.pressX, Global.pressY, menuArea[2])){
                    state = PAUSE;
                    pauseMenu.setAction(15, 1);
                }else if(Tool.inside(Global.pressX, Global.pressY, menuArea[3])){
                    speedUp = !speedUp;
                }else if(Tool.inside(Global.pressX, Global.pressY, menuArea[4])){
                    Global.enableSound = !Global.enableSound;
                    if(Global.enableSound){
                        // Turning sound on also restarts the game's sound, and turning it off
                        // stops it at once.
                        game.playSound();
                    }else{
                        game.stopSound();
                    }
                }else{
                    int upTileX = (map.viewX+x)/PMap.tileWH;
                    int upTileY = (map.viewY+y)/PMap.tileWH;
                    // pass types 3, 4 and 5 mark the other tiles of a 2x2 tower; step back to its origin tile
                    if(map.canPass(getMainHero(), upTileX, upTileY, 3)){
                        upTileX--;
                    }else if(map.canPass(getMainHero(), upTileX, upTileY, 4)){
                        upTileY--;
                    }else if(map.canPass(getMainHero(), upTileX, upTileY, 5)){
                        upTileX--;
                        upTileY--;
                    }
                    Role tw = null;
                    // Block towers are skipped, so tapping a block does not open the upgrade panel
                    // and instead falls through to the build menu below.
                    for (Role r = map.roleList.start; r != null; r = r.next) {
                        if(r.xTile == upTileX && r.yTile == upTileY){
                            if(r instanceof BaseTower && !(r instanceof BlockTower)){
                                tw = r;
                                break;
                            }
                        }
                    }
                    // updateTower is what every UPDATE_TOWER tap and draw reads, so it is set
                    // before the state changes.
                    if(tw != null){
                        updateTower = (BaseTower) tw;
                        tileX = upTileX;
                        tileY = upTileY;
                        updateMenu.setAction(7, 1);
                        drawNum = 0;
                        setState(UPDATE_TOWER);
                    }else{
                        // Open ground (0) opens the menu with only the block offered (selectType
                        // BLOCK). A block tile (2) opens the full menu (selectType TOWER), where picking
                        // the block removes it.
                        if(map.canPass(getMainHero(), upTileX, upTileY, 0)){
                            // On open ground only a block can be placed, so the block (id 9) is
                            // preselected.
                            tileX = upTileX;
                            tileY = upTileY;
                            buildMenu.setAction(9, 1);
                            drawNum = 0;
                            buildTowerId = 9;
                            selectType = BLOCK;
                            setState(BUILD_TOWER);
                        }else if(map.canPass(getMainHero(), upTileX, upTileY, 2)){
                            // On a block tile the whole menu is offered; buildTowerId keeps its
                            // previous value, so the last chosen tower stays selected.
                            tileX = upTileX;
                            tileY = upTileY;
                            buildMenu.setAction(9, 1);
                            drawNum = 0;
                            selectType = TOWER;
                            setState(BUILD_TOWER);
                        }
                    }
                }
            }break;
            case PREPARE:{
                // Taps only count while the info loop (action 3) shows; the outro then plays and
                // drawPrepare switches to NORMAL when it ends.
                if(prepareMenu.currActionId == 3){
                    prepareMenu.setAction(0, 1);
                    if(Global.enableSound){
                        MManager.createPlayer("/rpg/sound/prepareend.ogg");
                    }
                }
            }break;
            case PAUSE:{
                if(Tool.inside(Global.pressX, Global.pressY, pauseArea[0])){
                    state = NORMAL;
                }else if(Tool.inside(Global.pressX, Global.pressY, pauseArea[1])){
                    // Restart resets the run through setLevel, which clears projectiles and
                    // restarts the intro, then restores the default start and reloads the level's
                    // map.
                    setLevel(level);
                    initDefaultStart();
                    ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
                }else if(Tool.inside(Global.pressX, Global.pressY, pauseArea[2])){
                    // Writes the in-game save to slot 0 and resumes play.
                    game.save.saveGame(0);
                    state = NORMAL;
                }else if(Tool.inside(Global.pressX, Global.pressY, pauseArea[3])){
                    ((TDCover)game.cover).state = TDCover.MENU_NEW;
                    // Leaves for the cover screen in its new-game menu state; System.gc only asks
                    // the VM to collect the released objects.
                    game.setCurrSys(game.cover, -1, true, true, true);
                    System.gc();
                }
            }break;
            case BUILD_TOWER: {
                // buildArea 0 to 9 are the tower icons, 10 is cancel, 11 confirm, and 12 and 13
                // hold the name and description text.
                if (Tool.inside(Global.pressX, Global.pressY, buildArea[10])) {
                    tileX = tileY = -1;
                    setState(NORMAL);
                    buildMenu.setAction(11, 1);
                } else if (Tool.inside(Global.pressX, Global.pressY, buildArea[11])) {
                    if (buildTowerId != -1) {
                        // Ids 7 and 8 are locked below level index 2, and id 8 stays locked up to
                        // index 3: at level 3 id 7 can be built but id 8 cannot. Breaking leaves
                        // the menu open and retypes the lock message.
                        if ((level<2 && (buildTowerId == 7 || buildTowerId == 8))||
                                (level<4 && buildTowerId == 8)) {
                            drawNum = 0;
                            break;
                        }else if (Tower.datas[buildTowerId].area == 2) {
                            // A 2x2 tower needs its origin tile and the tiles right, below and
                            // diagonal to all be block tiles; if any is not, the menu stays open.
                            if (map.canPass(getMainHero(), tileX, tileY, 2)
                                    && map.canPass(getMainHero(), tileX + 1, tileY, 2)
                                    && map.canPass(getMainHero(), tileX, tileY + 1, 2)
                                    && map.canPass(getMainHero(), tileX + 1, tileY + 1, 2)
                                    ) {
                                //允许
                            } else {
                                //不允许
                                break;
                            }
                        } else if(buildTowerId == 9 && selectType == TOWER){
                            // Picking the block in the full menu removes the block under the tile:
                            // the role goes, the tile becomes open ground, and enemies get a new
                            // path. Nothing is charged for this.
                            Role rl = map.getRole(tileX, tileY);
                            if(rl != null){
                                map.roleList.remove(rl);
                                map.pass[tileY][tileX] = 0;
                            }
                            handler.requestNewPath();
                            tileX = tileY = -1;
                            setState(NORMAL);
                            buildMenu.setAction(11, 1);
                            break;
                        }
                        // Money is checked again because it may have changed since the icon was
                        // chosen; without enough money the menu closes without building and the
                        // tile stays selected.
                        if (money >= Tower.datas[buildTowerId].buildMoney) {
                            // Builds with the cost taken off and, for a block, a path test that
                            // may refuse the placement.
                            addTower(buildTowerId, tileX, tileY, true,true);
                            if(Global.enableSound){
                                MManager.createPlayer("/rpg/sound/build.ogg");
                            }
                            tileX=tileY=-1;
                        }
                        setState(NORMAL);
                        buildMenu.setAction(11, 1);
                    }
                } else {
                    // conti is true when the tap hit an affordable tower icon 0 to 8, which
                    // pointerPressed has already handled; a tap on neither those nor icon 9 is
                    // read as choosing a new tile with the panel still open.
                    boolean conti = false;
                    for (int i = 0; i < 9; i++) {
                        if(Tool.inside(x, y, buildArea[i])){
                            if(money >= Tower.datas[i].buildMoney){
                                conti = true;
                                break;
                            }
                        }
                    }
                    if (!conti && !Tool.inside(x, y, buildArea[9])) {
                        //直接选择地块
                        int upTileX = (map.viewX+x)/PMap.tileWH;
                        int upTileY = (map.viewY+y)/PMap.tileWH;
                        // Same remapping to a 2x2 tower's origin tile as in the play states.
                        if(map.canPass(getMainHero(), upTileX, upTileY, 3)){
                            upTileX--;
                        }else if(map.canPass(getMainHero(), upTileX, upTileY, 4)){
                            upTileY--;
                        }else if(map.canPass(getMainHero(), upTileX, upTileY, 5)){
                            upTileX--;
                            upTileY--;
                        }
                        Role tw = null;
                        for (Role r = map.roleList.start; r != null; r = r.next) {
                            if(r.xTile == upTileX && r.yTile == upTileY){
                                if(r instanceof BaseTower && !(r instanceof BlockTower)){
                                    tw = r;
                                    break;
                                }
                            }
                        }
                        if(tw != null){
                            updateTower = (BaseTower) tw;
                            tileX = upTileX;
                            tileY = upTileY;
                            updateMenu.setAction(7, 1);
                            drawNum = 0;
                            setState(UPDATE_TOWER);
                        }else{
                            // Unlike the play state, the build panel's opening action is not
                            // restarted, so the open panel stays as it is while the tile moves.
                            if(map.canPass(getMainHero(), upTileX, upTileY, 0)){
                                tileX = upTileX;
                                tileY = upTileY;
                                drawNum = 0;
                                buildTowerId = 9;
                                selectType = BLOCK;
                                setState(BUILD_TOWER);
                            }else if(map.canPass(getMainHero(), upTileX, upTileY, 2)){
                                tileX = upTileX;
                                tileY = upTileY;
                                drawNum = 0;
                                // Moving to a block tile while the block is chosen switches to id
                                // 0, so confirming does not remove the new block by default.
                                if (buildTowerId == 9) {
                                    buildTowerId = 0;
                                }
                                selectType = TOWER;
                                setState(BUILD_TOWER);
                            }
                        }
                    }
                }
            }break;
            case UPDATE_TOWER:{
                // Areas 7, 8 and 9 buy attack, speed and range levels, 10 closes and 11 sells;
                // tower id 6 only offers range and sell. Each stat goes from level 0 to 3, and the
                // price is the entry at the current level: with attLv 1 the cost is money0[1] and
                // attLv becomes 2. The panel closes whether or not the upgrade was bought.
                if (Tool.inside(Global.pressX, Global.pressY, updateArea[7]) && updateTower.towerId != 6) {
                    if (updateTower.attLv < 3 && money >= updateTower.bean.money0[updateTower.attLv]) {
                        money -= updateTower.bean.money0[updateTower.attLv];
                        updateTower.setAttLevel(updateTower.attLv+1);
                        updateTower.build.playAction(1, 1);
                        if(Global.enableSound){
                            MManager.createPlayer("/rpg/sound/update.ogg");
                        }
                    }            
                    setState(NORMAL);
                } else if (Tool.inside(Global.pressX, Global.pressY, updateArea[8]) && updateTower.towerId != 6) {
                    if (updateTower.speedLv < 3 && money >= updateTower.bean.money1[updateTower.speedLv]) {
                        money -= updateTower.bean.money1[updateTower.speedLv];
                        updateTower.setSpeedLevel(updateTower.speedLv+1);
                        updateTower.build.playAction(1, 1);
                        if(Global.enableSound){
                            MManager.createPlayer("/rpg/sound/update.ogg");
                        }
                    }                    
                    setState(NORMAL);
                } else if (Tool.inside(Global.pressX, Global.pressY, updateArea[9])) {
                    if (updateTower.rangeLv < 3 && money >= updateTower.bean.money2[updateTower.rangeLv]) {
                        money -= updateTower.bean.money2[updateTower.rangeLv];
                        updateTower.setRangeLevel(updateTower.rangeLv+1);
                        updateTower.build.playAction(1, 1);
                        if(Global.enableSound){
                            MManager.createPlayer("/rpg/sound/update.ogg");
                        }
                    }                    
                    setState(NORMAL);
                } else if (Tool.inside(Global.pressX, Global.pressY, updateArea[10])) {
                    setState(NORMAL);
                } else if (Tool.inside(Global.pressX, Global.pressY, updateArea[11])) {
                    // sellTower only resets the origin tile, so a 2x2 tower's other three tiles
                    // are turned back into block tiles here.
                    sellTower(updateTower, tileX, tileY);
                    if(updateTower.bean.area==2){
                        map.pass[tileY][tileX] = 2;
                        map.pass[tileY][tileX+1] = 2;
                        map.pass[tileY+1][tileX] = 2;
                        map.pass[tileY+1][tileX+1] = 2;
                    }
                    setState(NORMAL);
                }
            }break;
        }
    }
    /**
     * Removes the tower and turns its origin tile back into a block tile. The refund is half the
     * build price plus half of each upgraded stat's price entry at its current level; integer
     * division rounds down, so a build price of 75 refunds 37.
     */
    private void sellTower(BaseTower tower, int xTile, int yTile){
        map.roleList.remove(tower);
        map.pass[yTile][xTile]=2; 
        money += tower.bean.buildMoney/2;
        if(tower.attLv>0){
            money += tower.bean.money0[tower.attLv]/2;
        }
        if(tower.speedLv>0){
            money += tower.bean.money1[tower.speedLv]/2;
        }
        if(tower.rangeLv>0){
            money += tower.bean.money2[tower.rangeLv]/2;
        }
    }
    /**
     * Builds a fresh tower for the id and places it through the overload below.
     */
    private void addTower(int towId, int xTile, int yTile, boolean minusMoney,boolean resestPath){
        BaseTower bt = getTower(towId);
        addTower(bt, xTile, yTile,minusMoney,resestPath);
    }
    /**
     * A 2x2 tower is placed one pixel up and left of its origin tile's centre and marks its four
     * tiles 1, 3, 4 and 5; a one-tile tower marks its tile 1. A block marks its tile 2, the type
     * towers are built on.
     */
    private void addTower(BaseTower bt, int xTile, int yTile,boolean minusMoney,boolean resestPath){
        if(bt.bean.area==2){
            bt.setLocation(PMap.tileWH*xTile+PMap.tileWH/2-1, PMap.tileWH*yTile+PMap.tileWH/2-1);
            map.pass[yTile][xTile] = 1;
            map.pass[yTile][xTile+1] = 3;
            map.pass[yTile+1][xTile] = 4;
            map.pass[yTile+1][xTile+1] = 5;
        }else{
            if(bt.towerId==9){
                if(resestPath){
                    // The block is marked first so that testPath sees it; if enemies would have no
                    // path the tile is reopened and the method returns before any money is taken
                    // or any role is added.
                    bt.setLocation(PMap.tileWH*xTile, PMap.tileWH*yTile);
                    map.pass[yTile][xTile] = 2;
                    if(!handler.testPath()){
                        map.pass[yTile][xTile] = 0;
                        return;
                    }
                    handler.requestNewPath();
                }else{
                    // When placing from a save, the block is marked without a path test or path
                    // request, since the layout was already valid when saved.
                    map.pass[yTile][xTile] = 2;
                }
                
            }else{
                map.pass[yTile][xTile] = 1;
                bt.setLocation(PMap.tileWH*xTile, PMap.tileWH*yTile);
            }
        }
        // Load passes false, since the towers in a save were already paid for.
        if(minusMoney){
            money -= Tower.datas[bt.towerId].buildMoney;
        }
        map.addRole(bt);
    }
    
    /**
     * Maps ids 0 to 9 to tower classes; any other id returns null, and every caller uses the
     * result straight away, so ids must stay within 0 to 9.
     */
    private BaseTower getTower(int towId){
        BaseTower bt = null;
        switch (towId) {
            case 0:
                bt = new MachineGunTower(towId, null, entity, map);
                break;
            case 1:
                bt = new MissileTower(towId, null, entity, map);
                break;
            case 2:
                bt = new LaserTower(towId, null, entity, map);
                break;
            case 3:
                bt = new AirLaserTower(towId, null, entity, map);
                break;
            case 4:
                bt = new SlowDownTower(towId, null, entity, map);
                break;
            case 5:
                bt = new CannonTower(towId, null, entity, map);
                break;
            case 6:
                bt = new RadarTower(towId, null, entity, map);
                break;
            case 7:
                bt = new BigLaserTower(towId, null, entity, map);
                break;
            case 8:
                bt = new BigCannonTower(towId, null, entity, map);
                break;
            case 9:
                bt = new BlockTower(towId, null, entity, map);
                break;
        }
        return bt;
    }
    
    /**
     * In play states a drag scrolls the view by the pointer's movement since Global.lastX and
     * lastY; in BUILD_TOWER dragging across icons changes the selection like a press, but without
     * the button sound.
     */
    public void pointerDragged(int x, int y) {
        if(!initFinish || menu == null){
            return;
        }
        switch (state) {
            case PRE_WAVE:
            case NORMAL: {
                map.setMapOffset(map.viewX + (Global.lastX - x), map.viewY + (Global.lastY - y));
            }
            break;
            case BUILD_TOWER:{
                if(selectType == BLOCK){
                    if(Tool.inside(x, y, buildArea[9])){
                        if(money >= Tower.datas[9].buildMoney){
                            buildTowerId = 9;
                            drawNum = 0;
                        }
                    }
                }else if(selectType == TOWER){
                    for (int i = 0; i < 10; i++) {
                        if(Tool.inside(x, y, buildArea[i])){
                            if(money >= Tower.datas[i].buildMoney){
                                buildTowerId = i;
                                drawNum = 0;
                                break;
                            }
                        }
                    }
                }
            }break;
        }
        
    }

    /**
     * Every state draws the map and projectiles first and then its own overlay; PREPARE skips the
     * HUD, and only NORMAL draws the closing build panel.
     */
    public void paint(Graphics g) {
        if(!initFinish || menu == null){
            return;
        }
        switch (state) {
            case NORMAL: {

                drawNormal(g);
                drawNormalMenu(g);
                drawNormalExtra(g);
            }
            break;
            case PAUSE:{
                drawNormal(g);
                drawNormalMenu(g);
                drawPauseMenu(g);
            }break;
            case BUILD_TOWER:{
                drawNormal(g);
                drawNormalMenu(g);
                drawTowerBuild(g);
            }break;
            case PREPARE:{
                drawNormal(g);
                drawPrepare(g);
            }break;
            case UPDATE_TOWER:{
                drawNormal(g);
                drawNormalMenu(g);
                drawUpdateTower(g);
            }break;
            case PRE_WAVE:{
                drawNormal(g);
                drawNormalMenu(g);
                drawWaveMenu(g);
            }break;
        }
    }

    /**
     * The wave banner runs intro (action 2), then a loop showing the wave info (action 3), then
     * the outro (action 0), which returns to NORMAL.
     */
    private void drawWaveMenu(Graphics g){
        waveMenu.paint(g);
        if(life > 0){
            CollisionArea c = waveMenu.getCurrFrame().collides[0];
            // The life icon is drawn at the first collision area of the banner's current frame,
            // using the same 20-life+23 frame index as the HUD.
            waveMenu.getFrame(20-life+23).paintFrame(g, c.x+Global.halfScrW, c.y+Global.halfScrH);
        }
        waveMenu.playAction();
        // When the intro (action 2) ends the info loop starts; when the outro (action 0) ends,
        // play returns to NORMAL.
        if(waveMenu.isEnd()){
            if(waveMenu.currActionId == 2){
                waveMenu.setAction(3, -1);
            }else if(waveMenu.currActionId == 0){
                setState(NORMAL);
            }
        }
        if(waveMenu.currActionId == 3){
            // Wave numbers are shown one higher than reportWave; the type text lists ground, air
            // or both with a comma between them.
            TDSimpleGame.imgFont.drawString(g, "coming wave "+(EnemyHandler.reportWave+1)+": "+(handler.nextTypeWalk?"ground":"")+((handler.nextTypeWalk&&handler.nextTypeFly)?",":"")+(handler.nextTypeFly?"air":""), buildArea[12].x, buildArea[12].y, Graphics.TOP|Graphics.LEFT);
            boolean end = TDSimpleGame.aniFont.drawMsg(g, (handler.nextSum+" unit, $"+EnemyHandler.reportMoney+" total                                                  "), buildArea[13].x, TDSimpleGame.aniFont.chrAniHeight+buildArea[13].y, buildArea[13].width, buildArea[13].height);
            // Once drawMsg reports true, the outro starts and the end sound plays, so the banner
            // closes without any tap.
            if(end){
                waveMenu.setAction(0, 1);
                if(Global.enableSound){
                    MManager.createPlayer("/rpg/sound/prepareend.ogg");
                }
            }
        }
    }
    /**
     * pointerReleased starts the intro with action 15; when it ends the loop action 16 begins, and
     * only then are the labels drawn into the same pauseArea boxes the taps test.
     */
    private void drawPauseMenu(Graphics g){
        pauseMenu.paint(g);
        pauseMenu.playAction();
        if(pauseMenu.isEnd()){
            pauseMenu.setAction(16, -1);
        }
        if(pauseMenu.currActionId == 16){
            TDSimpleGame.aniFont.drawString(g, "continue", pauseArea[0].centerX(), pauseArea[0].centerY(), Graphics.VCENTER|Graphics.HCENTER);
            TDSimpleGame.aniFont.drawString(g, "restart", pauseArea[1].centerX(), pauseArea[1].centerY(), Graphics.VCENTER|Graphics.HCENTER);
            TDSimpleGame.aniFont.drawString(g, "save game", pauseArea[2].centerX(), pauseArea[2].centerY(), Graphics.VCENTER|Graphics.HCENTER);
            TDSimpleGame.aniFont.drawString(g, "back to main", pauseArea[3].centerX(), pauseArea[3].centerY(), Graphics.VCENTER|Graphics.HCENTER);
        }
    }
    
    /**
     * Projectiles are drawn after the map and roles, so they appear above them in every state.
     */
    protected void drawNormal(Graphics g) {
        super.drawNormal(g);
        drawBullets(g);
    }
    private void drawNormalExtra(Graphics g){
        // Plays the build panel's closing action 11 after it has been dismissed, until that action
        // ends.
        if(!buildMenu.isEnd() && buildMenu.currActionId == 11){
            buildMenu.paint(g);
            if(life > 0){
                CollisionArea c = buildMenu.getCurrFrame().collides[0];
                menu.getFrame(20-life+23).paintFrame(g, c.x+Global.halfScrW, c.y+Global.halfScrH);
            }
            buildMenu.playAction();
        }
    }

    
    /**
     * Set whenever a tower is tapped in a play state or during building; the UPDATE_TOWER input
     * and drawing both read it.
     */
    private BaseTower updateTower;
    
    /**
     * Shows the selection markers, the tower's range and body, the upgrade panel, the level of
     * each stat and the price of each next upgrade.
     */
    private void drawUpdateTower(Graphics g){
        if(tileX!=-1&&tileY!=-1){
            // For a 2x2 tower the marker is drawn on all four tiles from the origin tile.
            locSelect.playAction(6, -1);
            locSelect.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
            if(updateTower.bean.area==2){
                locSelect.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                locSelect.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                locSelect.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
            }
        }
        if(updateTower != null){
            updateTower.drawArea(g, map.viewX, map.viewY);
            updateTower.drawBody(g, map.viewX, map.viewY);
        }
        
        menu.getFrame(43).paintFrame(g);
        
        updateMenu.playAction();
        if (updateMenu.isEnd()) {
            updateMenu.setAction(8, -1);
        }
        updateMenu.paint(g);
        updateMenu.getFrame(71).paintFrame(g);
        
        if(updateTower != null){

            updateTower.anim.getFrame(0).paintFrame(g, updateArea[0].centerX(), updateArea[0].centerY());
            updateTower.anim.getFrame(1).paintFrame(g, updateArea[0].centerX(), updateArea[0].centerY());
            // Total level is the three stat levels plus one, from 1 to 10: attLv 2, speedLv 1 and
            // rangeLv 0 show 4, and 10 shows max.
            int totalLv = updateTower.attLv+updateTower.speedLv+updateTower.rangeLv+1;
            TDSimpleGame.imgFont.drawString(g, totalLv==10?"max":""+totalLv, updateArea[0].right(), updateArea[0].y, Graphics.TOP|Graphics.RIGHT);
            updateTower.anim.getFrame(0).paintFrame(g, updateArea[1].centerX(), updateArea[1].centerY());
            updateTower.anim.getFrame(1).paintFrame(g, updateArea[1].centerX(), updateArea[1].centerY());
            // Each stat is shown as its level plus one, so level 3 would show 4 and is shown as
            // max.
            int lv = updateTower.attLv+1;
            TDSimpleGame.imgFont.drawString(g, lv==4?"max":""+lv,  updateArea[1].right(), updateArea[1].y, Graphics.TOP|Graphics.RIGHT);
            updateTower.anim.getFrame(0).paintFrame(g, updateArea[2].centerX(), updateArea[2].centerY());
            updateTower.anim.getFrame(1).paintFrame(g, updateArea[2].centerX(), updateArea[2].centerY());
            lv = updateTower.speedLv+1;
            TDSimpleGame.imgFont.drawString(g, lv==4?"max":""+lv,  updateArea[2].right(), updateArea[2].y, Graphics.TOP|Graphics.RIGHT);
            updateTower.anim.getFrame(0).paintFrame(g, updateArea[3].centerX(), updateArea[3].centerY());
            updateTower.anim.getFrame(1).paintFrame(g, updateArea[3].centerX(), updateArea[3].centerY());
            lv = updateTower.rangeLv+1;
            TDSimpleGame.imgFont.drawString(g, lv==4?"max":""+lv,  updateArea[3].right(), updateArea[3].y, Graphics.TOP|Graphics.RIGHT);
        }
        
        drawCompare(g);
        
        // A price is shown while the stat is below 3; otherwise, and for attack and speed on tower
        // id 6, a dash is shown, matching what a tap would buy.
        if(updateTower.attLv < 3 && updateTower.towerId!=6){
            TDSimpleGame.imgFont.drawString(g, "$"+updateTower.bean.money0[updateTower.attLv], updateArea[18].x, updateArea[18].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }else{
            TDSimpleGame.imgFont.drawString(g, "--", updateArea[18].x, updateArea[18].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }
        if(updateTower.speedLv < 3 && updateTower.towerId!=6){
            TDSimpleGame.imgFont.drawString(g, "$"+updateTower.bean.money1[updateTower.speedLv], updateArea[19].x, updateArea[19].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }else{
            TDSimpleGame.imgFont.drawString(g, "--", updateArea[19].x, updateArea[19].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }
        if(updateTower.rangeLv < 3){
            TDSimpleGame.imgFont.drawString(g, "$"+updateTower.bean.money2[updateTower.rangeLv], updateArea[20].x, updateArea[20].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }else{
            TDSimpleGame.imgFont.drawString(g, "--", updateArea[20].x, updateArea[20].centerY(), Graphics.LEFT|Graphics.VCENTER);
        }
    }
    
    /**
     * Draws each stat as a bar cut to width by a clip, the current level on one row and the next
     * level (capped at 3) on the row below, so the bars match at full level. With a width of 100:
     * attack 500 gives (500+200)*100/1400 = 50, delay 10 gives 60*100/60 = 100, and sight 112
     * gives (112-64)*100/96 = 50.
     */
    private void drawCompare(Graphics g){
        Tower.TowerBean mt = updateTower.bean;
        int totalWidth = updateArea[12].width;
        {
            int allWidth = 1400;
            int nowWidth = (mt.att[updateTower.attLv]+200)*totalWidth/allWidth;
            int nextWidth = (mt.att[updateTower.attLv<3?updateTower.attLv+1:updateTower.attLv]+200)*totalWidth/allWidth;
            // Tower id 6 has no attack bar, matching its missing attack upgrade.
            if(updateTower.towerId!=6){
                g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
                menu.getFrame(105).paintFrame(g, updateArea[12].x, updateArea[12].y);
                g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
                menu.getFrame(105).paintFrame(g, updateArea[13].x, updateArea[13].y);
            }
        }
        {
            int allWidth = 60;
            int nowWidth = allWidth*totalWidth/(mt.delay[updateTower.speedLv]+50);
            int nextWidth = allWidth*totalWidth/(mt.delay[updateTower.speedLv<3?updateTower.speedLv+1:updateTower.speedLv]+50);
            g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
            menu.getFrame(106).paintFrame(g, updateArea[14].x, updateArea[14].y);
            g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
            menu.getFrame(106).paintFrame(g, updateArea[15].x, updateArea[15].y);
        }
        {
            int allWidth = 96;
            int nowWidth = (mt.sight[updateTower.rangeLv]-64)*totalWidth/allWidth;
            int nextWidth = (mt.sight[updateTower.rangeLv<3?updateTower.rangeLv+1:updateTower.rangeLv]-64)*totalWidth/allWidth;
            g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
            menu.getFrame(107).paintFrame(g, updateArea[16].x, updateArea[16].y);
            g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
            menu.getFrame(107).paintFrame(g, updateArea[17].x, updateArea[17].y);
        }
        // Restores the full-screen clip so later drawing is not cut off.
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
    }
    /**
     * Scales each stat against its level-3 value instead of fixed ranges: attack and sight as
     * value*width/value[3], and speed as delay[3]*width/delay, so a shorter delay gives a longer
     * bar and level 3 always fills the width.
     */
    private void drawCompare_1(Graphics g){
        Tower.TowerBean mt = updateTower.bean;
        int totalWidth = updateArea[12].width;
        {
            int nowWidth = mt.att[updateTower.attLv]*totalWidth/mt.att[3];
            int nextWidth = mt.att[updateTower.attLv<3?updateTower.attLv+1:updateTower.attLv]*totalWidth/mt.att[3];
            g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
            menu.getFrame(105).paintFrame(g, updateArea[12].x, updateArea[12].y);
            g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
            menu.getFrame(105).paintFrame(g, updateArea[13].x, updateArea[13].y);
        }
        {
            int nowWidth = mt.delay[3]*totalWidth/mt.delay[updateTower.speedLv];
            int nextWidth = mt.delay[3]*totalWidth/mt.delay[updateTower.speedLv<3?updateTower.speedLv+1:updateTower.speedLv];
            g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
            menu.getFrame(106).paintFrame(g, updateArea[14].x, updateArea[14].y);
            g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
            menu.getFrame(106).paintFrame(g, updateArea[15].x, updateArea[15].y);
        }
        {
            int nowWidth = mt.sight[updateTower.rangeLv]*totalWidth/mt.sight[3];
            int nextWidth = mt.sight[updateTower.rangeLv<3?updateTower.rangeLv+1:updateTower.rangeLv]*totalWidth/mt.sight[3];
            g.setClip(updateArea[12].x, 0, nowWidth, Global.scrHeight);
            menu.getFrame(107).paintFrame(g, updateArea[16].x, updateArea[16].y);
            g.setClip(updateArea[12].x, 0, nextWidth, Global.scrHeight);
            menu.getFrame(107).paintFrame(g, updateArea[17].x, updateArea[17].y);
        }
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
    }
    
    /**
     * Loops the HUD action and draws the sound icon (93 on, 94 off), the speed icon (96 on, 97
     * off), frame 95, the life icon and the money in menuArea[1], the button pressed for pause.
     */
    protected void drawNormalMenu(Graphics g) {
        menu.playAction(1, -1);
        menu.paint(g);
        if(Global.enableSound){
            menu.getFrame(93).paintFrame(g);            
        }else{
            menu.getFrame(94).paintFrame(g);            
        }
        if(speedUp){
            menu.getFrame(96).paintFrame(g);
        }else{
            menu.getFrame(97).paintFrame(g);
        }
        menu.getFrame(95).paintFrame(g);

        if(life > 0){
            CollisionArea c = menu.getCurrFrame().collides[0];
            menu.getFrame(20-life+23).paintFrame(g, c.x+Global.halfScrW, c.y+Global.halfScrH);
        }
        TDSimpleGame.imgFont.drawString(g, "$"+money, menuArea[1].centerX(), menuArea[1].centerY(), Graphics.VCENTER|Graphics.HCENTER);
    }

    /**
     * Marks the selected tile, red while the chosen tower is locked for this level; for a 2x2
     * tower each other tile is green only when it is a block tile and the tower is not locked. The
     * origin tile's marker does not check its pass type.
     */
    private void drawTowerBuild(Graphics g){
        if(tileX!=-1&&tileY!=-1){
            locSelect.playAction(6, -1);
            locSelectErr.playAction(13, -1);
            boolean errlocsel = false;
            if((level<2 && (buildTowerId == 7 || buildTowerId == 8))||
                (level<4 && buildTowerId == 8)){
                errlocsel = true;
            }
            if(errlocsel){
                locSelectErr.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
            }else{
                locSelect.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
            }
            if(buildTowerId != -1 && Tower.datas[buildTowerId].area==2){
                if(map.isPassType(tileX+1, tileY, 2) && !errlocsel){
                    locSelect.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }else{
                    locSelectErr.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }
                if(map.isPassType(tileX, tileY+1, 2) && !errlocsel){
                    locSelect.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }else{
                    locSelectErr.paint(g, (tileX)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }
                if(map.isPassType(tileX+1, tileY+1, 2) && !errlocsel){
                    locSelect.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }else{
                    locSelectErr.paint(g, (tileX+1)*PMap.tileWH+PMap.tileWH/2-map.viewX, (tileY+1)*PMap.tileWH+PMap.tileWH/2-map.viewY);
                }
            }
        }
        if(buildTowerId != -1){
            if(buildMenu.currActionId == 10){
                if(Tower.datas[buildTowerId].area==2){
                    // The preview is placed on the tile only while the panel's loop action 10
                    // runs, and a block preview draws without its range.
                    tower[buildTowerId].setLocation(tileX*PMap.tileWH+PMap.tileWH/2, tileY*PMap.tileWH+PMap.tileWH/2);
                }else{
                    tower[buildTowerId].setLocation(tileX*PMap.tileWH, tileY*PMap.tileWH);
                }
                if(selectType == BLOCK){
                    tower[buildTowerId].drawBody(g, map.viewX, map.viewY);
                }else if(selectType == TOWER){
                    tower[buildTowerId].drawArea(g, map.viewX, map.viewY);
                    tower[buildTowerId].drawBody(g, map.viewX, map.viewY);
                }
            }
        }
        
        // The panel's opening action plays first, then the loop action 10, and icons, prices and
        // texts are only drawn during the loop.
        buildMenu.playAction();
        if (buildMenu.isEnd()) {
            buildMenu.setAction(10, -1);
        }
        buildMenu.paint(g);
        if(life > 0){
            CollisionArea c = buildMenu.getCurrFrame().collides[0];
            menu.getFrame(20-life+23).paintFrame(g, c.x+Global.halfScrW, c.y+Global.halfScrH);
        }
        if(buildMenu.currActionId == 10){
            // With only the block on offer, icons 0 to 8 are all covered with frame 81 and the
            // block too when money is short; with the full menu only unaffordable icons are
            // covered and the block icon carries moneyMenu action 14.
            if(selectType == BLOCK){
                for (int i = 0; i < 9; i++) {
                    menu.getFrame(81).paintFrame(g, buildArea[i].centerX(), buildArea[i].centerY()+8);
                }
                if(money < Tower.datas[9].buildMoney){
                    menu.getFrame(81).paintFrame(g, buildArea[9].centerX(), buildArea[9].centerY()+8);
                }
            }else if(selectType == TOWER){
                moneyMenu.playAction(14, -1);
                moneyMenu.paint(g, buildArea[9].centerX(), buildArea[9].centerY()+8);
                for (int i = 0; i < 9; i++) {
                    if(money < Tower.datas[i].buildMoney){
                        menu.getFrame(81).paintFrame(g, buildArea[i].centerX(), buildArea[i].centerY()+8);
                    }
                }
            }
        }
        
        
        if (buildTowerId != -1 && buildMenu.currActionId == 10) {
            TDSimpleGame.imgFont.drawString(g, Tower.datas[buildTowerId].name, buildArea[12].x, buildArea[12].y, Graphics.TOP | Graphics.LEFT);

            // The lock messages use the shown level numbers, one above the level index tested:
            // index below 2 means levels 1 and 2.
            if(level<2 && buildTowerId == 7){
                drawMsg(g, "not available until lv 3", buildArea[13].x, buildArea[13].y, buildArea[13].width, buildArea[13].height);
            }else if(level<4 && buildTowerId == 8){
                drawMsg(g, "not available until lv 5", buildArea[13].x, buildArea[13].y, buildArea[13].width, buildArea[13].height);
            }else{
                drawMsg(g, Tower.datas[buildTowerId].descript, buildArea[13].x, buildArea[13].y, buildArea[13].width, buildArea[13].height);
            }
            
            buildTowerSelect.playAction(6, -1);
            buildTowerSelect.paint(g, buildArea[buildTowerId].centerX(), buildArea[buildTowerId].centerY()+8);
        }
        // Each of the ten icons shows its build price along its bottom edge.
        if (buildMenu.currActionId == 10) {
            for (int i = 0; i < 10; i++) {
                TDSimpleGame.imgFont.drawString(g, "$"+Tower.datas[i].buildMoney, buildArea[i].centerX(), buildArea[i].bottom(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }
    /**
     * Wraps the text to the width and types it out: drawNum rises by one per call and drawing
     * stops once drawSum reaches it, so after 5 calls 5 characters show; once drawNum passes the
     * text length, all of it is drawn.
     */
    private void drawMsg(Graphics g, String str, int x, int y, int width, int height) {

        String msg[] = Tool.cutString(TDSimpleGame.imgFont.fontWidth, str, width);
        drawNum++;
        g.setColor(0xffffffff);
        int tempX = x;
        int tempY = y;
        int nx = x;
        int nline = TDSimpleGame.imgFont.fontHeight;
        int drawSum = 0;
        int len = 0;
        for (int i = 0; i < msg.length; i++) {
            len = msg[i].length();
            for (int j = 0; j < len; j++) {
                char drawChar = msg[i].charAt(j);
                TDSimpleGame.imgFont.drawChar(g, drawChar, tempX, tempY, Graphics.LEFT,Graphics.TOP);
                tempX += TDSimpleGame.imgFont.fontWidth;
                drawSum++;
                if (drawSum == drawNum) {
                    return;
                }
            }
            // After each wrapped line the pen goes back to the left edge and down one font height.
            tempX = nx;
            tempY += nline;
        }
        return;
    }
    private void drawPrepare(Graphics g){
        // The start sound only plays when action 2 is on frame 0 with currLast at 50, a
        // combination that holds for a single moment of the intro.
        if(prepareMenu.currActionId == 2 && prepareMenu.currentFrameID == 0 && prepareMenu.currLast == 50){
            if(Global.enableSound){
                MManager.createPlayer("/rpg/sound/preparestart.ogg");
            }
        }
        prepareMenu.getFrame(43).paintFrame(g);
        prepareMenu.getFrame(44).paintFrame(g);
        prepareMenu.paint(g);
        
        if(life > 0){
            CollisionArea c = prepareMenu.getCurrFrame().collides[0];
            prepareMenu.getFrame(20-life+23).paintFrame(g, c.x+Global.halfScrW, c.y+Global.halfScrH);
        }
        
        prepareMenu.playAction();
        // The intro (action 2) moves on to the info loop (action 3); the outro (action 0), started
        // by a tap, returns play to NORMAL.
        if(prepareMenu.isEnd()){
            if(prepareMenu.currActionId ==  0){
                setState(NORMAL);
            }else if(prepareMenu.currActionId == 2){
                prepareMenu.setAction(3, -1);
            }
        }
        if(prepareMenu.currActionId == 3){
            // The same wave preview text as the wave banner, read from the new handler that
            // setLevel created.
            TDSimpleGame.imgFont.drawString(g, "coming wave "+(EnemyHandler.reportWave+1)+": "+(handler.nextTypeWalk?"ground":"")+((handler.nextTypeWalk&&handler.nextTypeFly)?",":"")+(handler.nextTypeFly?"air":""), buildArea[12].x, buildArea[12].y, Graphics.TOP|Graphics.LEFT);
            TDSimpleGame.aniFont.drawMsg(g, (handler.nextSum+" unit, $"+EnemyHandler.reportMoney+" total                                                  "), buildArea[13].x, TDSimpleGame.aniFont.chrAniHeight+buildArea[13].y, buildArea[13].width, buildArea[13].height);
        }
        
        
        // The level's description is drawn at the top left of prepareArea[0].
        TDSimpleGame.aniFont.drawString(g, Level.datas[level].descript, prepareArea[0].x, prepareArea[0].y, Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * Writes the in-game save record. The field order here must match load() exactly: level,
     * difficulty, state, life, money, score, viewX, viewY, tower count and towers, enemy count and
     * enemies, then the handler. Money and score are ints; load() reads every other scalar with
     * readShort, so each one must fit in a signed 16-bit value.
     */
    public void save(DataBase dataBase){
        dataBase.putShort(level);
        dataBase.putShort(dd);
        // PRE_WAVE is stored as NORMAL, and load() forces NORMAL after reading in any case.
        dataBase.putShort(state==PRE_WAVE?NORMAL:state);
        dataBase.putShort(life);
        dataBase.putInt(money);
        dataBase.putInt(score);
        dataBase.putShort(map.viewX);
        dataBase.putShort(map.viewY);
        
        // Towers are counted before any is written, because load reads the count before the
        // entries; the preview towers are not in roleList and so are never counted.
        int roleSum = 0;
        Role role = map.roleList.start;
        for (; role != null; role = role.next) {
            if(role instanceof BaseTower){
                roleSum++;
            }
        }
        // Block towers count as towers here, so load rebuilds blocks through getTower as well.
        dataBase.putShort(roleSum);
        role = map.roleList.start;
        for (; role != null; role = role.next) {
            if(role instanceof BaseTower){
                BaseTower tw = (BaseTower) role;
                tw.save(dataBase);
            }
        }
                
        roleSum = 0;
        role = map.roleList.start;
        for (; role != null; role = role.next) {
            if(role instanceof BaseEnemy){
                roleSum++;
            }
        }
        // Enemies follow the towers, again with their count first.
        dataBase.putShort(roleSum);

        role = map.roleList.start;
        for (; role != null; role = role.next) {
            if(role instanceof BaseEnemy){
                BaseEnemy enemy = (BaseEnemy) role;
                enemy.save(dataBase);
            }
        }
        // Bullets are not written; each one has execute called and is then cleared and dropped,
        // and the list is left empty after saving.
        for (int i = 0; i < bullets.size(); i++) {
            ((BaseBullet)bullets.elementAt(i)).execute();
            ((BaseBullet)bullets.elementAt(i)).clear();
        }
        bullets.removeAllElements();
        
        // The handler's state comes last, matching the end of load.
        handler.save(dataBase);
    }
    
    /**
     * Reads the record in the order save writes it. Level and dd come first because the level's
     * map is loaded before any role is placed on it; the stored state is then overwritten with
     * NORMAL at the end.
     */
    public void load(DataInputStream din) throws IOException{
        level = din.readShort();
        dd = din.readShort();
        
        ScFuncLib.loadMap(game, Level.datas[level].mapName, -1, -1);
        
        state = din.readShort();
System.out.println("state="+state);
        life = din.readShort();
        money = din.readInt();
        score = din.readInt();

        map.viewX = din.readShort();
        map.viewY = din.readShort();
        
        int roleSum = din.readShort();
        for (int i = 0; i < roleSum; i++) {
            // Each tower entry starts with its id as a short, read here to choose the class before
            // the tower reads the rest of its entry.
            int tid = din.readShort();
System.out.println("read tid="+tid);
            BaseTower bt = getTower(tid);
            bt.load(din);
            // Placed without charging money or testing paths, since the saved layout was already
            // paid for and valid.
            addTower(bt,bt.xTile,bt.yTile,false,false);
        }
        
        roleSum = din.readShort();
        for (int i = 0; i < roleSum; i++) {
            BaseEnemy e = new BaseEnemy(entity, map);
            e.load(din);
            // Enemies go straight into roleList, without the placement that towers get.
            map.roleList.add(e);
        }
        // A fresh handler is built for the level and then restored from the record, replacing the
        // one used before loading.
        handler = new EnemyHandler(this,level);
        handler.load(din);
        state = NORMAL;
    }
    
    /**
     * PREPARE and PRE_WAVE restart the animated font's typing so the wave text types out again,
     * and PRE_WAVE also starts the banner intro, which needs init to have created waveMenu. Direct
     * assignments to state elsewhere bypass these resets.
     */
    public void setState(int state){
        this.state = state;

        switch (state) {
            case PREPARE:{
                TDSimpleGame.aniFont.drawNum = 0;
            }break;
            case PRE_WAVE:{
                TDSimpleGame.aniFont.drawNum = 0;
                waveMenu.setAction(2, 1);
            }break;
        }
    }
    

    protected void logicBullets() {
        int i = 0;
        // A dead entry is cleared and removed, and i is stepped back so the element that slid into
        // its place is not skipped: with a, b and c and a dead, b moves to index 0 and is
        // processed next. Live entries run their logic.
        for (i = 0; i < bullets.size(); i++) {
            BaseBullet bullet = (BaseBullet) bullets.elementAt(i);
            if (bullet.dead) {
                bullet.clear();
                bullets.removeElement(bullet);
                i--;
            } else {
                bullet.logic();
            }
        }
        for (i = 0; i < lasers.size(); i++) {
            BaseBullet bullet = (BaseBullet) lasers.elementAt(i);
            if (bullet.dead) {
                bullet.clear();
                lasers.removeElement(bullet);
                i--;
            } else {
                bullet.logic();
            }
        }
        for (i = 0; i < explo.size(); i++) {
            Explo e = (Explo) explo.elementAt(i);
            if (e.dead) {
                e.clear();
                explo.removeElement(e);
                i--;
            } else {
                e.logic();
            }
        }
        for (i = 0; i < laserPower.size(); i++) {
            LaserPower e = (LaserPower) laserPower.elementAt(i);
            if (e.dead) {
                e.clear();
                laserPower.removeElement(e);
                i--;
            } else {
                e.logic();
            }
        }
        
    }

    /**
     * Drawn in the order bullets, lasers, explosions, laser power, so the later lists appear on
     * top; positions are given relative to the map view.
     */
    protected void drawBullets(Graphics g) {
        int i = 0;
        for (i = 0; i < bullets.size(); i++) {
            BaseBullet bullet = (BaseBullet) bullets.elementAt(i);
            bullet.paint(g, map.viewX, map.viewY);
        }
        for (i = 0; i < lasers.size(); i++) {
            BaseBullet bullet = (BaseBullet) lasers.elementAt(i);
            bullet.paint(g, map.viewX, map.viewY);
        }
        for (i = 0; i < explo.size(); i++) {
            Explo e = (Explo) explo.elementAt(i);
            e.paint(g, map.viewX, map.viewY);
        }
        for (i = 0; i < laserPower.size(); i++) {
            LaserPower e = (LaserPower) laserPower.elementAt(i);
            e.paint(g, map.viewX, map.viewY);
        }
    }
}
