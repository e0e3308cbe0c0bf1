package framework.script;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.map.sprite.Role;
import framework.notifier.InfoNotify;
import framework.script.bean.Const;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * 脚本解释器: loads script files (format in the README) and runs the registered ones, whole, at the
 * next logic(). The command "ext" goes to the game's ExtendScInterface.
 */
public class ScInterPreter {
	private static ExtendScInterface extend;
	/** Registered scripts not run yet. */
	private static Vector scripts = new Vector();

	public void setExtendScInterface(ExtendScInterface e) {
		extend = e;
	}

	/** Global.sconst gets the default variables of /rpg/script/vars, one "name value" a line. */
	public void loadDefaultVars() {
		String[] lines = readLines(Sys.scriptRoot + "vars");
		for (int i = 0; i < lines.length; i++) {
			String[] t = tokens(lines[i]);
			if (t.length > 1 && !t[0].startsWith("#")) {
				Global.sconst.put(t[0], new Const(t[0], Integer.parseInt(t[1])));
			}
		}
	}

	/** The script file at path (owner and flag are not used by its commands). */
	public static Script LoadScript(String path, Role owner, boolean flag) {
		String[] lines = readLines(path);
		Vector v = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String[] t = tokens(lines[i]);
			if (t.length > 0 && !t[0].startsWith("#")) {
				// msg keeps the rest of its line, spaces and all
				v.addElement(t[0].equals("msg") ? new String[] { t[0], lines[i].trim().substring(3).trim() } : t);
			}
		}
		String[][] cmds = new String[v.size()][];
		v.copyInto(cmds);
		return new Script(cmds);
	}

	public static void regScript(Script script) {
		scripts.addElement(script);
	}

	/** Runs the registered scripts, and those they register; returns whether one still runs. */
	public boolean logic() {
		while (!scripts.isEmpty()) {
			Script s = (Script) scripts.elementAt(0);
			scripts.removeElementAt(0);
			run(s);
		}
		return false;
	}

	private static void run(Script s) {
		for (s.pc = 0; s.pc < s.lines.length; s.pc++) {
			String[] t = s.lines[s.pc];
			String c = t[0];
			try {
				if (c.equals("msg")) {
					Global.notify.addElement(new InfoNotify(t[1], true));
				} else if (c.equals("money")) {
					Global.money += s.getIntValue(0);
				} else if (c.equals("item")) {
					Global.itemList[s.getIntValue(0)].add(s.getIntValue(1));
				} else if (c.equals("set")) {
					Global.sconst.put(t[1], new Const(t[1], s.getIntValue(1)));
				} else if (c.equals("add")) {
					Const old = (Const) Global.sconst.get(t[1]);
					Global.sconst.put(t[1], new Const(t[1], (old == null ? 0 : old.getValue()) + s.getIntValue(1)));
				} else if (c.equals("map")) {
					ScFuncLib.loadMap(SimpleGame.instance, t[1], s.getIntValue(1), s.getIntValue(2));
				} else if (c.equals("ext")) {
					extend.execute(s);
				} else if (c.equals("shock")) {
					ScFuncLib.shock(s.getIntValue(0), s.getIntValue(1));
				}
			} catch (Exception e) {
				CatLog.printError(e);
			}
		}
	}

	/** The lines of a UTF-8 text file (LF or CRLF); none when it is missing. */
	public static String[] readLines(String path) {
		try {
			DataInputStream din = Tool.getDataInputStream(path);
			byte[] b = new byte[din.available()];
			din.readFully(b);
			din.close();
			return Tool.split(new String(b, "UTF-8"), "\n");
		} catch (Exception e) {
			CatLog.printError(e);
			return new String[0];
		}
	}

	/** The words of a line, split on spaces. */
	public static String[] tokens(String line) {
		Vector v = new Vector();
		String[] t = Tool.split(line.trim(), " ");
		for (int i = 0; i < t.length; i++) {
			if (t[i].trim().length() > 0) {
				v.addElement(t[i].trim());
			}
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}
}
