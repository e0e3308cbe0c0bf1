package framework.script;

/**
 * 脚本: the commands of one script file, one token list a line, run by ScInterPreter.
 */
public class Script {
	public String[][] lines;
	/** The line running now. */
	public int pc;

	public Script(String[][] lines) {
		this.lines = lines;
	}

	/** The index-th number after the command word of the current line, 0 if there is none. */
	public int getIntValue(int index) {
		String[] t = lines[pc];
		return index + 1 < t.length ? Integer.parseInt(t[index + 1]) : 0;
	}
}
