package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Lv0 {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static Lv0Bean[] datas;
	/**
	 * Reads Lv0.bin as one int per row. LevelWave reads the same file with a wider row layout, so
	 * only one layout can match it.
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
				datas[i]=row;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class Lv0Bean{
		public int value;
	}
}
