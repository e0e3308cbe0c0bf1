/*
 * Loads the hero stat table from a binary resource into static arrays. The resource holds a count
 * and that many type bytes, which are kept in types. A row count follows, and each row has ten
 * fixed-width fields, read in the same order heroBean declares them after EXP.
 */
package framework.struct.rpg;

import framework.util.Tool;

import java.io.DataInputStream;

/**
 * 英雄 属性表 read
 */
public class hero1 {
	public static final int BYTE = 0, SHORT = 1, INT = 2, STRING = 3;
	public static heroBean[] datas;
	public static int[] types;

	public static void load() {
		try {
			String path = "/rpg/def/hero1.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
			types = new int[len];
			for (int i = 0; i < types.length; i++) {
				types[i] = din.readByte();
			}
			int dataLen = din.readInt();
			datas = new heroBean[dataLen];
			for (int i = 0; i < dataLen; i++) {
				heroBean row = new heroBean();
				row.等级 = din.readByte();
				row.HP = din.readShort();
				row.MP = din.readShort();
				row.低攻 = din.readShort();
				row.高攻 = din.readShort();
				row.暴击概率 = din.readByte();
				row.防御力 = din.readShort();
				row.魔抗 = din.readShort();
				row.闪避 = din.readByte();
				row.攻速 = din.readShort();
				datas[i] = row;
			}
			din.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
