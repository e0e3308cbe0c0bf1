package framework.script.bean;

/**
 * 变量: a named value kept in Global.sconst and saved with the game.
 */
public class Const implements Calcable {
	public String name;
	private int value;

	public Const(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
