/*
 * Saves and loads one game slot as a single DataBase record named Global.rmsRoot plus the slot
 * number. saveGame writes date and time strings, item ids and values, money, mission states, named
 * constants, box open flags and then each registered Saveable. loadGame reads the same sequence
 * back. Field order and array lengths must match exactly between the two methods, or every later
 * value is misread.
 */
package framework.storage;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.beans.Item;
import framework.beans.Mission;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.util.CatLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public class SaveManager {
	/**
	 * Saveable objects whose save and load are called in vector order; the same set must be
	 * registered, in the same order, when loading as when saving.
	 */
	public Vector needStore = new Vector();
	public SimpleGame main;

	public SaveManager(SimpleGame main) {
		this.main = main;
	}

	public void saveGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);
		String date = getDate();
		dataBase.putUTF(date);
		String time = getTime();
		dataBase.putUTF(time);
		// The item count is stored, but each id is later used as an index into Global.itemList, so
		// ids must be valid indices there.
		dataBase.putInt(Global.itemList.length);
		for (int i = 0; i < Global.itemList.length; i++) {
			Item item = Global.itemList[i];
			dataBase.putInt(item.id);
			dataBase.putInt(item.getValue());
		}

		{
			dataBase.putInt(Global.money);
			if (Sys.ENABLE_LOG) {
				System.out.println("put money" + Global.money);
			}
		}

		// Missions, and boxes below, are written without a count; loading reads exactly the
		// current array lengths.
		for (int k = 0; k < Global.missions.length; k++) {
			Mission mission = Global.missions[k];
			dataBase.putInt(mission.state);
		}

		{
			int size = Global.sconst.size();
			if (Sys.ENABLE_LOG)
				System.out.println("saved const = " + size);
			dataBase.putInt(size);
			// Each constant is stored as a name followed by its value; loading clears the table
			// and rebuilds it from these pairs.
			for (Enumeration enums = Global.sconst.elements(); enums
					.hasMoreElements();) {
				Const s = (Const) enums.nextElement();
				dataBase.putUTF(s.name);
				dataBase.putInt(s.getValue());
			}
		}

		// 存开关
		{
			for (int i = 0; i < Global.boxList.length; i++) {
				dataBase.putBool(Global.boxList[i].isOpen);
			}
		}

		// 定制化要存的其他数据
		for (int i = 0; i < needStore.size(); i++) {
			Saveable sub = (Saveable) needStore.elementAt(i);
			sub.save(dataBase);
		}

		if (!dataBase.storeRec()) {
			return;
		}

		// Slot details are cached in Global, so a save menu can show them without opening the
		// store. A save that was not written leaves them as they were.
		Global.rmsExists[location] = true;
		Global.rmsDate[location] = date;
		Global.rmsTime[location] = time;
	}

	private String getDate() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar.MONTH is zero-based, hence +1. The result has no zero padding and ends with a
		// dot, such as "Y.3.7.".
		return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "."
				+ c.get(Calendar.DATE)
				+ ".";
	}

	private String getTime() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		int min = c.get(Calendar.MINUTE);
		String sep = ":";
		if (min < 10) {
			// Pads single-digit minutes: 7 minutes gives ":" + "0" = ":0", so hour 3 becomes
			// "3:07". Calendar.HOUR is the 12-hour field, with no AM/PM shown.
			sep += 0;
		}
		return c.get(Calendar.HOUR) + sep + min;
	}

	public void loadGame(int location) {
		DataBase dataBase = new DataBase(Global.rmsRoot + location);
		byte[] rec = dataBase.getRec();
		// With no record, or a failed read, the current game state is left as it is.
		if (rec == null) {
			return;
		}
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(rec));
		try {
			// Settings are reset before any field is read, so a read that fails partway leaves a
			// reset, partly loaded state.
			main.mm.resetSettings();
			din.readUTF(); // 日期
			din.readUTF(); // 时间
			int size = din.readInt();
			for (int i = 0; i < size; i++) {
				int id = din.readInt();
				Item item = Global.itemList[id];
				item.setValue(din.readInt());
			}

			{
				Global.money = din.readInt();
			}

			for (int k = 0; k < Global.missions.length; k++) {
				Mission mission = Global.missions[k];
				mission.state = din.readInt();
			}

			{
				size = din.readInt();
				Global.sconst.clear();
				for (int i = 0; i < size; i++) {
					String name = din.readUTF();
					int value = din.readInt();
					Calcable c = new Const(name, value);
					Global.sconst.put(name, c);
				}
			}

			// 读开关 (每个开关都已存, 需全部读出)
			{
				for (int i = 0; i < Global.boxList.length; i++) {
					// Every flag is read to keep the stream aligned, but repeatable boxes keep
					// their current state.
					boolean open = din.readBoolean();
					if (!Global.boxList[i].repeatable)
						Global.boxList[i].setBoxState(open);
				}
			}

			// 定制化要读的其他数据
			for (int i = 0; i < needStore.size(); i++) {
				Saveable sub = (Saveable) needStore.elementAt(i);
				sub.load(din);
			}

			din.close();
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

}
