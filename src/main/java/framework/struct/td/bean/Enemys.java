/*
 * Reads Enemys.bin into the static datas array, one EnemysBean per row. The file holds an int
 * count, that many type-code bytes kept in types, an int row count, then the rows. Rows are read
 * in a fixed field order, not by the types table, so the reads below must match the file's layout.
 */
package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Enemys {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static EnemysBean[] datas;
	public static void load(){
		try{
			String path="/rpg/def/Enemys.bin";
			DataInputStream din=Tool.getDataInputStream(path);
			int len=din.readInt();
			types=new int[len];
			int i;
			for(i=0;i<types.length;i++){
				types[i]=din.readByte();
			}
			int dataLen=din.readInt();
			datas=new EnemysBean[dataLen];
			for(i=0;i<dataLen;i++){
				EnemysBean row=new EnemysBean();
				row.id=din.readInt();
				// readUTF takes a two-byte length prefix followed by modified UTF-8 bytes.
				row.name=din.readUTF();
				row.descript=din.readUTF();
				row.anim=din.readUTF();
				row.life=din.readByte();
				row.hp=din.readInt();
				row.shield=din.readInt();
				row.money=din.readInt();
				row.speed=din.readInt();
				row.walkType=din.readInt();
				row.special=din.readInt();
				row.value=din.readInt();
				datas[i]=row;
			}
			din.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static class EnemysBean{
		public int id;
		public String name;
		public String descript;
		public String anim;
		public byte life;
		public int hp;
		public int shield;
		public int money;
		public int speed;
		public int walkType;
		public int special;
		public int value;
	}
}
