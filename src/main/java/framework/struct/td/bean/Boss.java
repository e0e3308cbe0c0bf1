/*
 * Loads the enemy table from Enemys.bin into Boss.datas as Enemys.EnemysBean rows. It reads the
 * fields in the same order as Enemys.load but scales life, hp, shield and money as each row is
 * read.
 */
package framework.struct.td.bean;

import framework.util.Tool;

import java.io.DataInputStream;

public class Boss {
	public static final int BYTE=0,SHORT=1,INT=2,STRING=3;
	public static int[] types;
	public static Enemys.EnemysBean[] datas;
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
			datas=new Enemys.EnemysBean[dataLen];
			for(i=0;i<dataLen;i++){
				Enemys.EnemysBean row=new Enemys.EnemysBean();
				row.id=din.readInt();
				row.name=din.readUTF();
				row.descript=din.readUTF();
				row.anim=din.readUTF();
				// Tripled, then cast to byte, so stored values of 43 or more wrap: 50 gives 150,
				// which stores as -106.
				row.life=(byte)(din.readByte()*3);
				// hp is multiplied by i/10+5, so rows 0–9 get ×5 and rows 10–19 get ×6; row 12
				// with 40 stored gives 240.
				row.hp=din.readInt()*(i/10+5);
				row.shield=din.readInt()*10;
				row.money=din.readInt()*10;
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
}
