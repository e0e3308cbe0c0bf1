package framework.beans;

/**
 * 任务: a row of the Mission def file. state is the player's progress (0 not started).
 */
public class Mission {
	public int id;
	public int type;
	public String name;
	public String info;
	public int state;

	public Mission(int id, int type, String name, String info) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.info = info;
	}
}
