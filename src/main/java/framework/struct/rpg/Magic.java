/*
 * Loads the skill table from a binary resource into static arrays. The stream holds an int count
 * and that many one-byte column type codes, then an int row count and each row's twelve fields in
 * a fixed order. Rows carry no id field: a skill's position in datas is its id, and LeftMenu uses
 * hero magic list entries as direct indexes here. Exceptions are printed and swallowed, leaving
 * types or datas null or partly filled.
 */
package framework.struct.rpg;

import framework.util.Tool;

import java.io.DataInputStream;

public class Magic
{

	// ///////////////读取辅助信息/////////////////////////////////////////////
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	/**
	 * Stored from the header but not consulted while reading rows.
	 */
	public static int[] types;

	public static MagicBean[] datas;

	public static void load()
	{
		try
		{
			String path = "/rpg/def/Magic.bin";
			DataInputStream din = Tool.getDataInputStream(path);

			int len = din.readInt();
			types = new int[len];
			for (int i = 0; i < types.length; i++)
				types[i] = din.readByte();

			// The row count sizes datas before any row is read.
			int dataLen = din.readInt();
			datas = new MagicBean[dataLen];
			for (int i = 0; i < dataLen; i++)
			{
				MagicBean row = new MagicBean();
				// Field order and read widths must match the file exactly, or every later value
				// and row is misread.
				row.等级限制 = din.readByte();
				row.基础耗魔 = din.readShort();
				row.升级熟练度 = din.readByte();
				row.升级效果加成 = din.readShort();
				row.升级耗魔加成点 = din.readShort();
				row.最高等级 = din.readByte();
				row.是否对敌 = din.readByte();
				row.是否全体 = din.readByte();
				row.魔法效果伤害回复 = din.readByte();
				row.基础伤害回复固定值 = din.readShort();
				row.基础伤害回复百分值 = din.readShort();
				// Read last; LeftMenu draws this string as the skill's row label.
				row.动画 = din.readUTF();
				datas[i] = row;
			}
			din.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 读取辅助信息对应的实体
	public static class MagicBean
	{

		/*
		 * 等级限制
		 */
		public byte 等级限制;

		/*
		 * 基础耗魔
		 */
		public short 基础耗魔;

		/*
		 * 升级熟练度
		 */
		public byte 升级熟练度;

		/*
		 * 升级效果加成
		 */
		public short 升级效果加成;

		/*
		 * 升级耗魔加成点
		 */
		public short 升级耗魔加成点;

		/*
		 * 最高等级
		 */
		public byte 最高等级;

		/*
		 * 是否对敌
		 */
		public byte 是否对敌;

		/*
		 * 是否全体
		 */
		public byte 是否全体;

		/*
		 * 魔法效果
		 */
		public byte 魔法效果伤害回复;

		/*
		 * 基础伤害回复固定值
		 */
		public short 基础伤害回复固定值;

		/*
		 * 基础伤害回复百分值
		 */
		public short 基础伤害回复百分值;

		/*
		 * 动画
		 */
		public String 动画;

	}

}
