package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Lv0 {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static Lv0Bean[] datas;
	/**
	 * Reads the first int of each Lv0.bin row, the wave, and passes over the rest of the row as
	 * the types table lays it out (LevelWave reads the whole row).
	 */
	public static void load(){
		try{
			String path="/rpg/def/Lv0.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			int len=din.readInt();
			types=new int[len];
			int i;
			for(i=0;i<types.length;i++){
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new Lv0Bean[dataLen];
			for(i=0;i<dataLen;i++){
				Lv0Bean row=new Lv0Bean();
				row.value=din.readInt();
				for(int t=1;t<types.length;t++){
					din.skipBytes(types[t]==INT?4:types[t]==SHORT?2:1);
				}
				datas[i]=row;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class Lv0Bean{
		public int value;
	}
}
