/*
 * Loads the equipment table from a binary resource into static arrays that other code reads once
 * load() has run. The stream holds an int count and that many one-byte column type codes, then an
 * int row count and each row's sixteen fields in a fixed order. Any exception is printed and
 * swallowed, so types and datas stay as far as they had been assigned: possibly null, or with null
 * trailing rows.
 */
package framework.struct.rpg;

import framework.util.Tool;

import java.io.DataInputStream;

public class Equipment
{

	// ///////////////读取辅助信息/////////////////////////////////////////////
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	/**
	 * Column type codes as read from the file; load stores them but does not consult them, because
	 * the row field order is fixed in code.
	 */
	public static int[] types;

	public static EquipmentBean[] datas;

	public static void load()
	{
		try
		{
			String path = "/rpg/def/Equipment.bin";
			DataInputStream din = Tool.getDataInputStream(path);

			// Header: an int count followed by that many single bytes.
			int len = din.readInt();
			types = new int[len];
			for (int i = 0; i < types.length; i++)
				types[i] = din.readByte();

			// Row count; the array is sized before any row is read.
			int dataLen = din.readInt();
			datas = new EquipmentBean[dataLen];
			for (int i = 0; i < dataLen; i++)
			{
				EquipmentBean row = new EquipmentBean();
				// Reads must match the file layout byte for byte, so changing one read width or
				// moving one line shifts every later field and row.
				row.ID = din.readShort();
				row.名称 = din.readUTF();
				row.描述 = din.readUTF();
				row.图标 = din.readByte();
				row.位置 = din.readUTF();
				row.类型 = din.readByte();
				row.价格 = din.readInt();
				row.等级 = din.readByte();
				row.增加HP = din.readShort();
				row.MP = din.readShort();
				row.低攻击 = din.readShort();
				row.高攻击 = din.readShort();
				row.暴击率 = din.readByte();
				row.防御 = din.readShort();
				row.闪避 = din.readByte();
				row.攻速 = din.readByte();
				datas[i] = row;
			}
			// Reached only when every row has been read.
			din.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 读取辅助信息对应的实体
	public static class EquipmentBean
	{

		/*
		 * ID
		 */
		public short ID;

		/*
		 * 装备名称
		 */
		public String 名称;

		/*
		 * 装备描述
		 */
		public String 描述;

		/*
		 * 图标
		 */
		public byte 图标;

		/*
		 * 位置
		 */
		public String 位置;

		/*
		 * 类型
		 */
		public byte 类型;

		/*
		 * 价格
		 */
		public int 价格;

		/*
		 * 等级
		 */
		public byte 等级;

		/*
		 * 增加HP
		 */
		public short 增加HP;

		/*
		 * MP
		 */
		public short MP;

		/*
		 * 低攻击
		 */
		public short 低攻击;

		/*
		 * 高攻击
		 */
		public short 高攻击;

		/*
		 * 暴击率
		 */
		public byte 暴击率;

		/*
		 * 防御
		 */
		public short 防御;

		/*
		 * 闪避
		 */
		public byte 闪避;

		/*
		 * 攻速
		 */
		public byte 攻速;

	}

}
