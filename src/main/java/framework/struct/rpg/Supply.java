/*
 * Reads the supply table from /rpg/def/Supply.bin into static arrays. The layout is an int count,
 * that many type bytes, and an int record count. Each record then holds, in fixed order, ID, two
 * UTF strings, icon, HP, SP, two percentage bytes and price.
 */
package framework.struct.rpg;

import framework.util.Tool;

import java.io.DataInputStream;

public class Supply{
	public static SupplyBean[] datas;
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static int[] types;
	public static void load(){
		try{
			String path = "/rpg/def/Supply.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int l = din.readInt();
			types = new int[l];
			for(int i=0;i<types.length;i++){
				types[i] = din.readByte();
			}
			l = din.readInt();
			datas = new SupplyBean[l];
			for(int i=0;i<l;i++){
				SupplyBean r = new SupplyBean();
				r.ID = din.readByte();
				r.名称 = din.readUTF();
				r.描述 = din.readUTF();
				r.icon = din.readByte();
				r.HP = din.readShort();
				r.SP = din.readShort();
				r.HP百分比 = din.readByte();
				r.MP百分比 = din.readByte();
				r.价格 = din.readShort();
				datas[i] = r;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class SupplyBean{
		public byte ID;
		public String 名称;
		public String 描述;
		public byte icon;
		public short HP;
		public short SP;
		public byte HP百分比;
		public byte MP百分比;
		public short 价格;
	}
}
