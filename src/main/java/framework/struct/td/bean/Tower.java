/*
 * Reads Tower.bin into Tower.datas, one TowerBean per tower type. After the shared header of type
 * codes and row count, each row holds name, description, area byte, animation name, bullet type
 * and build cost. Then come eight per-level stats of four ints each, read stat by stat in fixed
 * order.
 */
package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Tower {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static TowerBean[] datas;
	public static void load(){
		try{
			String path="/rpg/def/Tower.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			int len=din.readInt();
			types=new int[len];
			int i;
			for(i=0;i<types.length;i++){
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new TowerBean[dataLen];
			for(i=0;i<dataLen;i++){
				TowerBean row=new TowerBean();
				row.name=din.readUTF();
				row.descript=din.readUTF();
				// area is a single signed byte, so it holds -128 to 127.
				row.area=din.readByte();
				row.anim=din.readUTF();
				row.bulletType=din.readInt();
				row.buildMoney=din.readInt();
				// Each stat array is filled from index 0 to 3 before the next stat starts, so the
				// file stores all four levels of att, then all four of sight, and so on; 32 ints
				// follow buildMoney.
				row.att[0]=din.readInt();
				row.att[1]=din.readInt();
				row.att[2]=din.readInt();
				row.att[3]=din.readInt();
				row.sight[0]=din.readInt();
				row.sight[1]=din.readInt();
				row.sight[2]=din.readInt();
				row.sight[3]=din.readInt();
				row.delay[0]=din.readInt();
				row.delay[1]=din.readInt();
				row.delay[2]=din.readInt();
				row.delay[3]=din.readInt();
				row.money0[0]=din.readInt();
				row.money0[1]=din.readInt();
				row.money0[2]=din.readInt();
				row.money0[3]=din.readInt();
				row.money1[0]=din.readInt();
				row.money1[1]=din.readInt();
				row.money1[2]=din.readInt();
				row.money1[3]=din.readInt();
				row.money2[0]=din.readInt();
				row.money2[1]=din.readInt();
				row.money2[2]=din.readInt();
				row.money2[3]=din.readInt();
				row.specType[0]=din.readInt();
				row.specType[1]=din.readInt();
				row.specType[2]=din.readInt();
				row.specType[3]=din.readInt();
				row.specValue[0]=din.readInt();
				row.specValue[1]=din.readInt();
				row.specValue[2]=din.readInt();
				row.specValue[3]=din.readInt();
				datas[i]=row;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Plain holder filled only by load; its arrays are created per instance, so rows never share
	 * them.
	 */
	public static class TowerBean{
		public String name;
		public String descript;
		public byte area;
		public String anim;
		public int bulletType;
		public int buildMoney;
	//level=4
		public int[] att=new int[4];
		/**
		 * Every array has length 4, one slot per level; load writes indexes 0–3 only, so a row
		 * with a different count would misalign the rest of the file.
		 */
		public int[] sight=new int[4];
		public int[] delay=new int[4];
		public int[] money0=new int[4];
		public int[] money1=new int[4];
		public int[] money2=new int[4];
		public int[] specType=new int[4];
		public int[] specValue=new int[4];
	}
}
