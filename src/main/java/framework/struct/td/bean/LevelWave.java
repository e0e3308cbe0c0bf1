/*
 * Reads the wave table from Lv0.bin into LevelWave.datas, one LvWaveBean per row, each holding up
 * to three enemy entries with their counts. LevelData.load hands this one array to every level.
 */
package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class LevelWave {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static LvWaveBean[] datas;
	public static void load(){
		try{
			// Reads Lv0.bin, the file Lv0 also reads: each row is wave plus three int/byte field
			// pairs (types 2,2,0,2,0,2,0).
			String path="/rpg/def/Lv0.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			int len=din.readInt();
			types=new int[len];
			int i;
			for(i=0;i<types.length;i++){
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new LvWaveBean[dataLen];
			for(i=0;i<dataLen;i++){
				LvWaveBean row=new LvWaveBean();
				// Fields are read in declaration order; each int read takes four bytes and each
				// byte read one, so a row is 4+4+1+4+1+4+1 = 19 bytes.
				row.wave=din.readInt();
				row.敌人种类0=din.readInt();
				row.数量0=din.readByte();
				row.敌人种类1=din.readInt();
				row.数量1=din.readByte();
				row.敌人种类2=din.readInt();
				row.数量2=din.readByte();
				datas[i]=row;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class LvWaveBean{
		public int wave;
		public int 敌人种类0;
		public byte 数量0;
		public int 敌人种类1;
		public byte 数量1;
		public int 敌人种类2;
		public byte 数量2;
	}
}
