/*
 * Builds the RPG engine. The constructor creates the cover, battle and menu systems, loads the
 * magic, hero, equipment and supply tables, registers the script extension, creates two heroes and
 * shows the cover first. The battle and menu systems are added as subsystems only in onLoadFinish,
 * after the parent's own handling.
 */
package framework.struct.rpg;

import framework.Global;
import framework.SimpleGame;

/********************
 * RPG引擎实现类
 *
 */
public class RPGSimpleGame extends SimpleGame {
	public RPGBattleManager btm;
    public LeftMenu left;
        public int[] items = new int[20];

        public RPGHero[] hero;

        public RPGSimpleGame(){
                super();
            cover= new RPGCoverManager(this); //创建封面管理类
        	btm = new RPGBattleManager(this); //创建战斗界面类
        	left= new LeftMenu(this);		  //创建菜单类
        	Magic.load();				      //技能魔法效果加载
        	hero0.load();				      //角色数据数值加载
        	hero1.load();					  //角色数据数值加载
        	Equipment.load();	    		  //装备
        	Supply.load();					  //物品
        	parser.setExtendScInterface(new ExtendSc());//执行脚本的命令 游戏逻辑
        	// Hero ids 0 and 1 select the hero0 and hero1 stat tables.
        	hero = new RPGHero[2];
        	for(int i=0;i<hero.length;i++){
                hero[i] = new RPGHero(i);
        	}
        	
                Global.loadBin();

        // 指定最开始显示的系统
                setCurrSys(cover, -1, true, true, false);
        }

        //加载完成后的操作
        public void onLoadFinish(){
        	super.onLoadFinish();//调用父类方法
            addSubSys(btm);//添加战斗界面类
            addSubSys(left);//添加菜单类
        }
        public void keyPressed(int key) {
                super.keyPressed(key);
                // Star key: after the normal key handling, sets every item's value to 10 and opens
                // a battle with both heroes and the ids {0, 1, 2}.
                if(key==Global.ORG_KEY_STAR){//*键 游戏测试物品
                	for(int i=0;i<Global.itemList.length;i++){
                		Global.itemList[i].setValue(10);
                	}
                	btm.initData(hero, new int[]{0,1,2}, 0, true);
                    setCurrSys(btm, 1, true, true, true);
            return;
            }
        }
}
