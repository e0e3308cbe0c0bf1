/*
 * Describes a map box: reads its record from a stream, hands out item and money drops when opened,
 * and draws its closed or open frame. read fills the fields, init builds the animation, and open
 * or getItem roll each BoxGet entry and post a BoxNotify listing what was gained. setBoxState
 * flips isOpen and the animation action that drawBody replays every frame. All movement hooks are
 * empty, so the box stays on its tile.
 */
package framework.beans;

import framework.Global;
import framework.Sys;
import framework.animation.normal.Playerr;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.notifier.BoxNotify;
import framework.notifier.InfoNotify;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Box extends Role{
	
	/**
	 * Sprite resource path for every box, built from Sys.boxSpr under /rpg/sprite/.
	 */
	public static final String boxStr="/rpg/sprite/"+Sys.boxSpr;
	
	/**
	 * Type codes as read from the stream: open and getItem branch on these values.
	 */
	public static final byte FREE_ITEM		=0;
	public static final byte PAY_ITEM		=1;
	public static final byte FREE_MONSTER	=2;
	
	/**
	 * Used directly as animation action indices through aniNo.
	 */
	public static final byte CLOSE		=0;
	public static final byte OPEN		=1;
	
	public static final String[] names=new String[]{"宝箱","宝箱","宝箱"};
	
	public String mapName;
	
	public byte type;
	
	/**
	 * Lower and upper bounds of the random money drop passed to Tool.getRandomIn.
	 */
	public int money;
	public int money2;

	public int tileX;
	public int tileY;

	public BoxGet[] boxGet; 
	
	public int aniNo;
	public boolean repeatable;
	
	public boolean isOpen;
	
	/**
	 * type still holds its default 0 here, since read has not run yet, so the name always comes
	 * from names[0].
	 */
	public Box(int curMapID){
		super(-2,null,null,null);
		name=names[type];
	}
	
	/**
	 * Creates the animation that drawBody paints, so it has to run before the first paint; it
	 * starts on action 0, the CLOSE frame.
	 */
	public void init(int index){
		id=index;
		anim=new Playerr(boxStr);
		anim.playAction(0,-1);
		setRect();
	}
	
	
	/**
	 * Record layout: UTF map name, byte type, two int tile coordinates, boolean, byte entry count,
	 * that many BoxGet records, then two int money bounds. The count is a signed byte, so at most
	 * 127 entries fit.
	 */
	public void read(DataInputStream din) throws IOException{
		mapName	= din.readUTF();
		type	= din.readByte();
		tileX	= din.readInt();
		tileY	= din.readInt();
		repeatable	= din.readBoolean();
		int sum=din.readByte();
		boxGet=new BoxGet[sum];
		for(int i=0;i<sum;i++){
			BoxGet bg=new BoxGet();
			bg.read(din);
			boxGet[i]=bg;
		}
		money = din.readInt();
		money2 = din.readInt();
	}
	/**
	 * aniNo picks the action drawBody replays, so the sprite follows the state on the next paint.
	 */
	public void setBoxState(boolean isOpen){
		this.isOpen=isOpen;
		if(isOpen){
			aniNo=OPEN;
		}else{
			aniNo=CLOSE;
		}
	}
	/**
	 * An open box only shows a notice. PAY_ITEM only logs when logging is on and leaves the box
	 * closed. Other types go through getItem.
	 */
	public void open(){
		if(isOpen){
			Global.notify.addElement(new InfoNotify("D箱子是开着的", 1500, true));
			Global.resetKeyState();
		}else{
			
			if(type==PAY_ITEM){
				if(Sys.ENABLE_LOG){
					System.out.println("收费");
				}
			}else{
				getItem();
			}
			Global.resetKeyState();
		}
	}
	
	/**
	 * Non-monster boxes gather the names and counts of entries whose roll succeeded into two
	 * parallel vectors, then add money. Example: money=10, money2=20 and a roll of 15 adds 15 to
	 * Global.money and a money row. FREE_MONSTER rolls the entries but posts no notice. Both paths
	 * mark the box open; repeatable is not consulted here.
	 */
	public void getItem(){
		if(type!=FREE_MONSTER){
			Vector names= new Vector();
			Vector sums= new Vector();
			for(int i=0;i<boxGet.length;i++){
				String itemName = boxGet[i].getItem();
				if(itemName!=null){
					names.addElement(itemName);
					// Added at the same index as the name, so BoxNotify can pair names[i] with
					// sums[i].
					sums.addElement(new Integer(boxGet[i].got));
				}
			}
			int moneySum=Tool.getRandomIn(money, money2);
			// A zero roll adds no money row.
			if(moneySum!=0){
				names.addElement("金钱");
				Global.money+=moneySum;
				sums.addElement(new Integer(moneySum));
			}
			Global.notify.addElement(new BoxNotify(names,sums, 10000, true));
		}else{
			for(int i=0;i<boxGet.length;i++){
				boxGet[i].getItem();
			}
		}
		setBoxState(true);
	}
	
	@Override
	public void drawBody(Graphics g,int xOff,int yOff){
		// Debug outline: a green square two pixels larger on each side than the box's tile.
		if(Sys.DEBUG_ON){
			g.setColor(0x00ff00);
			g.fillRect(tileX * PMap.tileWH - xOff - 2, tileY * PMap.tileWH - yOff - 2, PMap.tileWH+4, PMap.tileWH+4);
		}
		if(isVisible()){
			anim.playAction(aniNo, -1);		
			anim.paint(g, x-xOff, getBottomY()-yOff);
		}
	}
	
	/**
	 * One possible drop: an item id, a chance out of 100, and a count range.
	 */
	class BoxGet{
		public BoxGet(){
			
		}
		public BoxGet(int type,int id,int prob){
			this.type=type;
			this.id=id;
			this.prob=prob;
		}
		public int id;
		public int type;
		public int prob;
		public int sum,sum2,got;
		
		
		/**
		 * Layout: int id followed by four single bytes.
		 */
		public void read(DataInputStream din) throws IOException{
			id	= din.readInt();
			type= din.readByte();
			prob= din.readByte();
			sum	= din.readByte();
			sum2= din.readByte();
		}
		
		/**
		 * On a successful prob-in-100 roll, adds a random amount between sum and sum2 to the item
		 * and returns its name. On a miss it returns null and got keeps its earlier value.
		 */
		public String getItem(){
			String info=null;
			if(Tool.getProb(prob, 100)){
				got=Tool.getRandomIn(sum, sum2);
				Global.itemList[id].add(got);
				info=Global.itemList[id].name;
			}
			return info;
		}
		
	}
	
	/**
	 * No extra movement logic; together with the empty move methods below, the box never moves.
	 */
	@Override
	public boolean extraMove(PMap currMap) {
		return true;
	}
	@Override
	public void playAniState(PMap currMap) {
		
	}
	public void moveDown(PMap currMap, int distance) {
	}
	public void moveUp(PMap currMap, int distance) {
	}
	public void moveRight(PMap currMap, int distance) {
	}
	public void moveLeft(PMap currMap, int distance) {
	}
	public void backFaceDown(PMap currMap, int distance) {
	}
	public void backFaceUp(PMap currMap, int distance) {
	}
	public void backFaceRight(PMap currMap, int distance) {
	}
	public void backFaceLeft(PMap currMap, int distance) {
	}
}
