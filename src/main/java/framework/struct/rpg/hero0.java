/*
 * Loads the level stat table for hero id 0 from /rpg/def/hero0.bin in the same layout of type
 * count, type bytes and record count as Supply, followed by one stats record per entry.
 */
package framework.struct.rpg;

import framework.util.Tool;

import java.io.DataInputStream;

public class hero0{
	public static heroBean[] datas;
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static int[] types;
	public static void load(){
		try{
			String path = "/rpg/def/hero0.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int l = din.readInt();
			types = new int[l];
			for(int i=0;i<types.length;i++){
				types[i] = din.readByte();
			}
			l = din.readInt();
			datas = new heroBean[l];
			// RPGHero indexes datas by level, so record i must hold the stats for level i.
			for(int i=0;i<l;i++){
				heroBean r = new heroBean();
				r.等级 = din.readByte();
				r.HP = din.readShort();
				r.MP = din.readShort();
				r.低攻 = din.readShort();
				r.高攻 = din.readShort();
				r.暴击概率 = din.readByte();
				r.防御力 = din.readShort();
				r.魔抗 = din.readShort();
				r.闪避 = din.readByte();
				r.攻速 = din.readShort();
				datas[i] = r;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
