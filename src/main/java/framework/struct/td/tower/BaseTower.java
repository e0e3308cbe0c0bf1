/*
 * Shared tower logic: a Role that loads its stats from Tower.datas by towerId and indexes the stat
 * arrays by its attack, speed and range levels. Each frame a subclass's extraMove asks canAtt for
 * a ready shot, inSight for the enemy furthest along its path and rotate to turn the turret toward
 * it. It then fires and calls this extraMove to match the animation to the angle. Shot timing
 * lives in three counters that saveState and restoreState can snapshot and roll back, and save and
 * load persist position, levels, angle and counters.
 */
package framework.struct.td.tower;

import framework.animation.normal.Playerr;
import framework.animation.normal.PlayerrPool;
import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.storage.DataBase;
import framework.struct.td.EnemyHandler;
import framework.struct.td.TDSimpleGame;
import framework.struct.td.bean.Tower;
import framework.struct.td.enemy.BaseEnemy;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BaseTower extends Role{

	/**
	 * towerId must be set before init(), which reads Tower.datas[towerId]. setBaseLoc gets
	 * whatever x and y hold at this point. The build animation started here is drawn in place of
	 * the tower until it ends.
	 */
	public BaseTower(int towerId,EnemyHandler handler,Entity entity,PMap map){
		this.handler = handler;
		this.entity = entity;
		this.map = map;
		this.id = -1;
		this.towerId = towerId;
		this.setBaseLoc(x, y);
		this.setCollidable(true);
		this.init();
		build.playAction(0, 1);
	}
	
	/**
	 * Leaves towerId, bean and the tower animation unset. canAtt, inSight and drawArea read bean,
	 * so init() with a towerId must run first.
	 */
	public BaseTower(EnemyHandler handler,Entity entity,PMap map){
		this.handler = handler;
		this.entity = entity;
		this.map = map;
		this.id = -1;
	}
	
	public Playerr build = new Playerr("/rpg/sprite/A00");
	public int multi = 1;//角色送弹倍数

	/**
	 * Together with singleDelay this sets a burst: attSum shots, one per singleDelay canAtt calls,
	 * then the bean.delay cooldown.
	 */
	public int attSum = 1;//单次发射弹总量
	public int singleDelay = 5;//单次弹间隔
	/**
	 * Set by canAtt() when a shot is due and cleared only by att(), so an unused shot stays ready.
	 */
	public boolean canAtt = false;
	protected int areaDegree;
	/**
	 * Recoil countdown: att() sets it to attBFLimit and each drawBody lowers it by one.
	 */
	protected int attBF;//攻击帧
	protected int attBFLimit;
	/**
	 * Snapshot of the four timing fields, written by saveState and put back by restoreState.
	 */
	private boolean st_canAtt;
	private int st_attDelayStep, st_attSumStep,st_singleDelayStep;
	public int attDelayStep;//当前攻击延时步骤
	public int attSumStep;//当前攻击弹总数步骤
	public int singleDelayStep;//当前弹间隔延时
	private Vector inSight = new Vector();//视力范围内可以攻击的怪物
	/**
	 * Set from outside by setExtraInSight. These enemies skip the range test but must still match
	 * the bullet type.
	 */
	private Vector extraSight = new Vector();
	public int towerId;//角色id
	public Tower.TowerBean bean;
	public EnemyHandler handler;//敌人控制器
	/**
	 * Moves in steps of 5 through rotate, so angle/5 is animation action 0..71; att() adds 72 for
	 * the firing version.
	 */
	public int angle = 0;//影响动画状态的角度
	protected int degree = 0;//不影响动画状态的具体角度
	/**
	 * Indexes into the bean arrays: attLv for att and specType, speedLv for delay, rangeLv for
	 * sight.
	 */
	public int speedLv,attLv,rangeLv;
	
	public int towerLen;//角色炮管长度
	
	/**
	 * Compared with enemy walkType in inSight; a tower whose bulletType is BULLET_BOTH accepts
	 * every walk type.
	 */
	public static final int BULLET_GROUND = 0,BULLET_SKY = 1,BULLET_BOTH = 2;
	
	/**
	 * Static, so all towers share these 32 explosion players.
	 */
	public static PlayerrPool exploPool = new PlayerrPool(32, "/rpg/sprite/EXP05");
	
	public void init() {
		bean = Tower.datas[towerId];
		name = bean.name;
		anim = new Playerr(anim,"/rpg/sprite/"+bean.anim);
		anim.setAction(1, -1);
		this.setRect();
	}
	
	public void setAttLevel(int level){
		this.attLv = level;
	}
	
	public void setSpeedLevel(int level){
		this.speedLv = level;
	}
	
	public void setRangeLevel(int level){
		this.rangeLv = level;
	}
	
	/**
	 * x and y are the tile origin. Half of PMap.tileWH is added to each so the tower sits in the
	 * middle of the tile; setTrueLocation skips this offset.
	 */
	public void setLocation(int x, int y) {//地图块x轴与y轴的中心
		super.setLocation(PMap.tileWH / 2 + x, PMap.tileWH / 2 + y);
	}
	
	public void setTrueLocation(int x,int y){// 设置真实坐标轴位置
		super.setLocation(x, y);
	}
	
	public void drawBody(Graphics g, int offx, int offy) {
		g.translate(-offx, -offy);
		int extraX = 0,extraY = 0;
		// Until the build animation ends, only it is drawn; afterwards base frame 0 is drawn, then
		// the turret.
		if(!build.isEnd()){
			build.paint(g, x, y);
		}else{
			anim.getFrame(0).paintFrame(g, x, y);//底座
			if(attBF > 0){//攻击后炮管后坐
				// Recoil of attBF pixels along angle+90, which is opposite the aim. At angle 0
				// with attBFLimit 5, the turret drops 5, 4, 3, 2 and 1 pixels over five draws.
				extraX  = (int)(Math.cos(Math.toRadians(angle+90))*attBF);
				extraY  = (int)(Math.sin(Math.toRadians(angle+90))*attBF);
				attBF --;
			}
			anim.paint(g, x + extraX, y + extraY);
		}
		
	    g.translate(offx, offy);
		// The shown level is the three upgrade levels plus one; a total of 10, such as 3+3+3+1,
		// prints x.
		int totalLv = attLv + speedLv + rangeLv + 1;
		TDSimpleGame.imgFont.drawString(g, totalLv == 10?"x":""+totalLv, x + PMap.tileWH / 2 - offx, y + PMap.tileWH / 2 - offy, Graphics.BOTTOM | Graphics.RIGHT);//角色等级
	}
	
	public void drawArea(Graphics g, int offx, int offy){
		// The sweep advances one degree per call. Using sin for x and cos for y starts the line
		// straight down at 0.
		areaDegree = (areaDegree + 1) % 360;//切线图
		g.setColor(0x00ff00);
		int sight = bean.sight[rangeLv];
		g.drawArc(x - offx - sight, y - offy - sight, sight*2, sight*2, 0, 360);
		int x1 = x + (int)(Math.sin(Math.toRadians(areaDegree)) * sight) + 1;
		int y1 = y + (int)(Math.cos(Math.toRadians(areaDegree)) * sight) + 1;
		g.drawLine(x1 - offx, y1 - offy, x - offx, y - offy);
	}
	
	protected void playAniState(PMap stage){
		
	}
	
	/**
	 * Runs after a subclass's firing logic. Ids 72 and above are the firing animation started by
	 * att(). They follow the current angle while playing and fall back to the idle id angle/5 once
	 * it ends.
	 */
	protected boolean extraMove(PMap stage) {
		if (anim != null){
			if(!build.isEnd()) build.playAction();
			if(anim.currActionId >= 72)
				anim.currActionId = angle/5 + 72;
			else
				anim.currActionId = angle/5;
			anim.playAction();
			if(anim.isEnd() && anim.currActionId >= 72){
				anim.currActionId -= 72;
				anim.playAction(-1);
			}
		}
		return true;
	}
	
	/**
	 * Spends the ready shot, starts the recoil and plays the firing action for the current angle.
	 * Subclasses call it before spawning their projectile.
	 */
	public void att(){
		attBF = attBFLimit;
		canAtt = false;
		anim.setAction(angle/5 + 72,1);
	}
	
	/**
	 * A ready shot is returned without touching any counter. Otherwise the state is saved first so
	 * a caller can undo the call with restoreState, and then one timing step runs.
	 */
	public boolean canAtt(){
		if(canAtt){
			return true;
		}else{// 正在延时
			saveState();
			// attDelayStep 0 means the cooldown is over and a burst may run. Any other value
			// counts up and wraps to 0 at bean.delay.
			if(attDelayStep == 0){
				// Inside a burst a shot is allowed when singleDelayStep is 0, and the step then
				// advances modulo singleDelay; a singleDelay of 0 allows one on every call.
				if(attSumStep < attSum){//先处理间隔,防止出现帧上一直攻击
					if(singleDelayStep == 0){
						attSumStep ++;
						canAtt = true;
					}
					singleDelayStep = singleDelay == 0 ? 0 : (singleDelayStep + 1) % singleDelay;
				}
				// Trace with attSum 1 and bean.delay 4: the firing call ends the burst and sets
				// attDelayStep to 1. The next three calls take it to 2, 3 and 0, and the call
				// after fires again, so there is one shot every 4 calls. A delay of 0 keeps the
				// step at 0.
				if(attSumStep >= attSum){//后处理整体间隔
					attSumStep = 0;
					singleDelayStep = 0;
					attDelayStep = bean.delay[speedLv] == 0 ? 0 : (attDelayStep + 1) % bean.delay[speedLv];
				}
			}else{
				attDelayStep = bean.delay[speedLv] == 0 ? 0 : (attDelayStep + 1) % bean.delay[speedLv];
			}
			return canAtt;
		}
	}
	
	public void saveState(){
		this.st_canAtt = canAtt;
		this.st_attDelayStep = attDelayStep;
		this.st_attSumStep = attSumStep;
		this.st_singleDelayStep = singleDelayStep;
	}
	
	public void restoreState(){
		this.canAtt = st_canAtt;
		this.attDelayStep = st_attDelayStep;
		this.attSumStep = st_attSumStep;
		this.singleDelayStep = st_singleDelayStep;
			
	}
	
	/**
	 * Rebuilds the in-range list on each call. It keeps enemies whose walkType equals bulletType,
	 * or any enemy when bulletType is BULLET_BOTH, and targets the one with the largest
	 * moveDistance. Strict less-than keeps the first one found on ties, and target becomes null
	 * when nothing qualifies.
	 */
	public boolean inSight(){
		int i ;
		BaseEnemy enemy;
		inSight.removeAllElements();
		for(Role r = map.roleList.start;r != null;r = r.next){
			if( r instanceof BaseEnemy){
				enemy = (BaseEnemy)r;
				if(enemy.getDistance(this) < bean.sight[rangeLv]
				          && (enemy.bean.walkType == this.bean.bulletType || bean.bulletType == BULLET_BOTH)	){
					inSight.addElement(r);
				}
			}
		}
		BaseEnemy tar = null;
		for(i = 0; i < inSight.size(); i ++) {
			enemy = (BaseEnemy)inSight.elementAt(i);
			if(tar == null) tar = enemy;
			else if(tar.moveDistance < enemy.moveDistance){
				tar = enemy;
			}
		}

		// extraSight enemies also compete on moveDistance, but with no distance check.
		for(i = 0; i < extraSight.size(); i ++) {
			enemy = (BaseEnemy)extraSight.elementAt(i);
			if((enemy.bean.walkType == this.bean.bulletType || bean.bulletType == BULLET_BOTH)	){
				if(tar == null) tar = enemy;
				else if(tar.moveDistance < enemy.moveDistance){
					tar = enemy;
				}
			}
		}
		target = tar;
		if(target != null){
			getAngle();
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Keeps the given Vector itself, so inSight sees later changes the caller makes to it.
	 */
	public void setExtraInSight(Vector mons){
		extraSight = mons;
	}
	
	//每度的正切值，供getAngle查表
	public static final double[] tanTable = {
		-57.28996163075955, -28.636253282915796, -19.081136687728208, -14.30066625671192, -11.430052302761336, -9.514364454222598, -8.144346427974602, -7.115369722384225, -6.313751514675037, -5.671281819617711, -5.144554015970311, -4.704630109478459,
		-4.331475874284159, -4.010780933535847, -3.7320508075688763, -3.48741444384091, -3.270852618484142, -3.077683537175254, -2.9042108776758253, -2.7474774194546225, -2.6050890646938014, -2.4750868534162955, -2.355852365823754, -2.246036773904217,
		-2.1445069205095595, -2.0503038415792956, -1.962610505505151, -1.8807264653463334, -1.804047755271424, -1.7320508075688783, -1.6642794823505178, -1.6003345290410511, -1.5398649638145827, -1.4825609685127408, -1.4281480067421155, -1.3763819204711738,
		-1.3270448216204096, -1.279941632193079, -1.234897156535052, -1.19175359259421, -1.15036840722101, -1.1106125148291937, -1.0723687100246828, -1.0355303137905694, -1.0000000000000002, -0.9656887748070746, -0.9325150861376618,-0.9004040442978396,
		-0.8692867378162267, -0.8390996311772804, -0.809784033195007, -0.7812856265067176, -0.7535540501027946, -0.726542528005361, -0.7002075382097095, -0.6745085168424267, -0.649407593197511, -0.6248693519093275, -0.6008606190275607, -0.5773502691896257,
		-0.5543090514527691,  -0.5317094316614787,  -0.5095254494944289,  -0.48773258856586177,  -0.46630765815499864,  -0.44522868530853593, -0.42447481620960476, -0.40402622583515707, -0.3838640350354163, -0.36397023426620256, -0.34432761328966516, -0.32491969623290645,
		-0.30573068145866067,  -0.286745385758808,  -0.267949192431123, -0.2493280028431807, -0.23086819112556334, -0.2125565616700221, -0.19438030913771864, -0.17632698070846534, -0.1583844403245364, -0.14054083470239132, -0.12278456090290465, -0.10510423526567673,
		 -0.08748866352592402, -0.06992681194351064, -0.05240777928304162, -0.034920769491747904, -0.01745506492821751, -1.2246467991473532e-16, 0.017455064928217266, 0.034920769491747654, 0.05240777928304093, 0.06992681194350994, 0.08748866352592378, 0.10510423526567649,
		0.12278456090290486, 0.1405408347023915, 0.15838444032453616, 0.1763269807084651, 0.1943803091377184, 0.21255656167002185, 0.2308681911255631, 0.24932800284318044, 0.26794919243112225, 0.28674538575880726, 0.30573068145866045, 0.3249196962329067,
		0.3443276132896654,0.3639702342662023, 0.383864035035416, 0.4040262258351568, 0.4244748162096045, 0.44522868530853565, 0.46630765815499836, 0.48773258856586094, 0.5095254494944281,0.5317094316614783,0.5543090514527694,0.577350269189626, 0.6008606190275604,
		0.6248693519093271, 0.6494075931975105, 0.6745085168424263, 0.7002075382097092, 0.7265425280053607, 0.7535540501027936, 0.7812856265067165, 0.8097840331950067, 0.8390996311772799, 0.869286737816227, 0.9004040442978399, 0.9325150861376613, 0.9656887748070742,
		0.9999999999999997, 1.0355303137905687, 1.0723687100246824, 1.110612514829192, 1.1503684072210083, 1.1917535925942093, 1.2348971565350526, 1.2799416321930794, 1.32704482162041, 1.3763819204711731, 1.4281480067421135, 1.4825609685127386, 1.5398649638145834,
		1.6003345290410502, 1.664279482350517, 1.7320508075688754, 1.8040477552714211, 1.8807264653463323, 1.9626105055051497, 2.0503038415792942, 2.1445069205095604, 2.246036773904217, 2.3558523658237522, 2.4750868534162938, 2.605089064693798,2.7474774194546168,
		2.904210877675823, 3.077683537175252, 3.2708526184841364, 3.4874144438409127, 3.732050807568879, 4.010780933535844, 4.33147587428415, 4.704630109478443, 5.144554015970316, 5.67128181961771, 6.313751514675036, 7.115369722384189, 8.144346427974556,
		9.514364454222514, 11.430052302761332, 14.300666256711871, 19.08113668772836, 28.636253282915778, 57.28996163075947, 5.443746451065123E15,
		-57.28996163076068, -28.63625328291608, -19.081136687728495, -14.300666256711946, -11.43005230276138, -9.514364454222548, -8.14434642797458, -7.115369722384209, -6.313751514675051, -5.671281819617723, -5.144554015970326, -4.704630109478452, 
		-4.331475874284157 , -4.01078093353585, -3.7320508075688847, -3.4874144438409176, -3.270852618484141, -3.0776835371752553, -2.9042108776758266, -2.74747741945462, -2.605089064693801, -2.4750868534162964, -2.355852365823755, -2.246036773904219, 
		-2.1445069205095626, -2.050303841579296, -1.9626105055051515, -1.8807264653463338, -1.8040477552714227, -1.732050807568877, -1.6642794823505183, -1.6003345290410513, -1.5398649638145845, -1.4825609685127397, -1.4281480067421146,-1.3763819204711742,
		-1.3270448216204112, -1.2799416321930803,-1.2348971565350535, -1.1917535925942102, -1.1503684072210103, -1.110612514829192, -1.0723687100246821, -1.0355303137905696, -1.0000000000000004, -0.9656887748070748, -0.9325150861376629, -0.9004040442978414, 
		-0.8692867378162269, -0.8390996311772805, -0.8097840331950066, -0.7812856265067172, -0.7535540501027942, -0.7265425280053612, -0.7002075382097104, -0.6745085168424275, -0.6494075931975105, -0.6248693519093277, -0.6008606190275608, -0.5773502691896264, 
		-0.5543090514527699, -0.5317094316614788, -0.5095254494944291, -0.48773258856586194, -0.46630765815499825, -0.4452286853085361, -0.4244748162096049, -0.4040262258351572, -0.3838640350354164, -0.3639702342662032, -0.34432761328966527,-0.32491969623290656, 
		-0.30573068145866084, -0.28674538575880765, -0.26794919243112264, -0.24932800284318082, -0.23086819112556348, -0.21255656167002268, -0.1943803091377183, -0.176326980708465, -0.15838444032453655, -0.1405408347023919, -0.12278456090290524, -0.1051042352656773, 
		-0.08748866352592415, -0.06992681194351076, -0.052407779283040856, -0.03492076949174758, -0.017455064928217634, 0, 0.017455064928217585, 0.03492076949174773, 0.052407779283041196, 0.06992681194351041, 0.08748866352592401, 0.10510423526567646, 
		0.1227845609029046, 0.14054083470239145, 0.15838444032453627, 0.17632698070846498, 0.19438030913771848, 0.2125565616700221, 0.2308681911255631, 0.24932800284318068, 0.2679491924311227, 0.2867453857588079, 0.30573068145866034, 0.3249196962329063, 
		0.34432761328966527, 0.36397023426620234, 0.3838640350354158, 0.4040262258351568, 0.4244748162096047, 0.4452286853085361, 0.4663076581549986, 0.4877325885658614, 0.5095254494944288, 0.5317094316614788, 0.554309051452769, 0.5773502691896257, 
		0.6008606190275604, 0.6248693519093275, 0.6494075931975104, 0.6745085168424265, 0.7002075382097097, 0.7265425280053609, 0.7535540501027942, 0.7812856265067174, 0.8097840331950072, 0.8390996311772799, 0.8692867378162267, 0.9004040442978399, 
		0.9325150861376618, 0.9656887748070739, 0.9999999999999999, 1.0355303137905694, 1.0723687100246826, 1.1106125148291928, 1.1503684072210092, 1.19175359259421, 1.234897156535051, 1.2799416321930785, 1.3270448216204098, 1.3763819204711734,
		1.4281480067421144, 1.4825609685127403, 1.5398649638145825, 1.6003345290410504, 1.6642794823505174, 1.7320508075688767, 1.8040477552714236, 1.8807264653463318, 1.9626105055051504, 2.050303841579296, 2.1445069205095586, 2.246036773904215, 
		2.355852365823753, 2.4750868534162946, 2.6050890646938023, 2.7474774194546216, 2.904210877675822, 3.0776835371752527, 3.2708526184841404, 3.4874144438409087, 3.7320508075688776, 4.0107809335358455, 4.331475874284153, 4.704630109478456, 
		5.144554015970307, 5.671281819617707, 6.313751514675041, 7.115369722384207, 8.144346427974593, 9.514364454222587, 11.43005230276132, 14.300666256711942, 19.08113668772816, 28.636253282915515, 57.289961630759144, 1.633123935319537E16	
	};
	
	/**
	 * The first 180 entries rise steadily, so the scan finds the first degree whose tangent is
	 * above the slope. A target straight below (slope +infinity) takes entry 0, as one straight
	 * above does, and is then turned by 180. A target on the tower itself matches no entry and
	 * leaves degree as it was.
	 */
	protected void getAngle(){
		// Only the ratio of the two components matters, so the speed argument 10 does not change
		// the result.
		float[] speed = calcSpeed(x, y, target.x, target.y,10);
		// A target straight right gives tangent 0, first exceeded at index 90, so degree is 90.
		// Straight left gives -0.0 with the same match plus 180, so degree is 270.
		float tan = speed[1] / speed[0];
		int i = 0;
		for(i= 0; i < tanTable.length; i ++){
			if(tan < tanTable[i] || tan == Float.POSITIVE_INFINITY){
				degree = i;
				if(target.x - x < 0 || (target.x == x && target.y > y)){
					degree += 180;
				}
				return;
			}
		}
	}
	
	/**
	 * Turns angle 5 degrees per call the shorter way round and returns true only within 4 of
	 * degree. From angle 350 toward degree 10 the gap is 340, so the else branch adds 5: 355, then
	 * 0 after the wrap, then 5, then 10, which returns true.
	 */
	public boolean rotate(){//影响动画状态的转换角度
		if(Math.abs(degree-angle) < 5){
			return true;
		}else{
			if(Math.abs(angle - degree) < 180){
				angle += angle > degree ? -5 : 5;
			}else{
				angle -= angle > degree ? -5 : 5;
			}
			angle = (angle + 360) % 360;
			return false;
		}
	}
	
	/**
	 * Builds a thick line from 2*width one-pixel lines shifted left and right by up to width-1;
	 * width 0 draws nothing.
	 */
	public void drawLine(Graphics g,int x,int y,int tox,int toy,int width){
		for(int i = 0;i < width; i ++){
			g.drawLine(x - i, y, tox - i, toy);
			g.drawLine(x + i, y, tox + i, toy);
		}
	}
	
	/*
	 * linerSpeed走线图的线性速度(x方向与y方向合力)
	 */
	 public float[] calcSpeed(float x, float y, float x2, float y2,int linerSpeed) {
	        float[] speed = new float[2];
	        float xdis = x2 - x;
	        float ydis = y2 - y;
	        // The total is the Manhattan distance, so |vx|+|vy| equals linerSpeed. For dx 30, dy
	        // -10 and speed 10, tdis is 40 and the result is 7.5 and -2.5.
	        float tdis = Math.abs(xdis) + Math.abs(ydis);
	        speed[0] = xdis / tdis * linerSpeed;
	        speed[1] = ydis / tdis * linerSpeed;
	        return speed;
	 }
	
	/**
	 * Writes ten shorts in a fixed order, then the animation state; load must read them back in
	 * the same order.
	 */
	public void save(DataBase dataBase){
		dataBase.putShort(towerId);
		dataBase.putShort(x);
		dataBase.putShort(y);
		
		dataBase.putShort(attLv);
		dataBase.putShort(speedLv);
		dataBase.putShort(rangeLv);
		
		dataBase.putShort(angle);
		dataBase.putShort(attDelayStep);
		dataBase.putShort(attSumStep);
		dataBase.putShort(singleDelayStep);
		anim.save(dataBase);
	}
	
	/**
	 * Starts at x, so towerId must already have been read from the stream. The saved x and y
	 * already include the half-tile offset, which is why setTrueLocation is used instead of
	 * setLocation.
	 */
	public void load(DataInputStream din)throws IOException{
		x = din.readShort();
		y = din.readShort();
		attLv = din.readShort();
		this.setAttLevel(attLv);
		speedLv = din.readShort();
		this.setSpeedLevel(speedLv);
		rangeLv = din.readShort();
		this.setRangeLevel(rangeLv);
		angle = din.readShort();
		attDelayStep = din.readShort();
		attSumStep = din.readShort();
		singleDelayStep = din.readShort();
		this.setTrueLocation(x, y);
		this.setCollidable(true);
		anim.load(din);
	}
	
}
