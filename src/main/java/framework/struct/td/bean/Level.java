/*
 * Reads Level.bin into Level.datas, one LevelBean per level, using the same header as the other
 * tables: type codes, then a row count, then rows read field by field in fixed order.
 * LevelData.load sizes its table from datas.length, so this must run first.
 */
package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Level {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static LevelBean[] datas;
	public static void load(){
		try{
			String path="/rpg/def/Level.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			int len=din.readInt();
			types=new int[len];
			int i;
			for(i=0;i<types.length;i++){
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new LevelBean[dataLen];
			for(i=0;i<dataLen;i++){
				LevelBean row=new LevelBean();
				row.name=din.readUTF();
				row.descript=din.readUTF();
				row.waves=din.readInt();
				row.mapName=din.readUTF();
				// Four ints give born coordinates X0, Y0, X1, Y1, then four more give target
				// coordinates in the same order. Swapping any read shifts every later field of the
				// row.
				row.bornX0=din.readInt();
				row.bornY0=din.readInt();
				row.bornX1=din.readInt();
				row.bornY1=din.readInt();
				row.targetX0=din.readInt();
				row.targetY0=din.readInt();
				row.targetX1=din.readInt();
				row.targetY1=din.readInt();
				row.flyType=din.readInt();
				datas[i]=row;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class LevelBean{
		public String name;
		public String descript;
		public int waves;
		public String mapName;
		public int bornX0;
		public int bornY0;
		public int bornX1;
		public int bornY1;
		public int targetX0;
		public int targetY0;
		public int targetX1;
		public int targetY1;
		public int flyType;
	}
}
