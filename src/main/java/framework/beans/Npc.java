package framework.beans;

/**
 * 人物: a row of the Npc def file. aniFile names its sprite under /rpg/sprite/.
 */
public class Npc {
	public String name;
	public String aniFile;
	public String info;

	public Npc(String name, String aniFile, String info) {
		this.name = name;
		this.aniFile = aniFile;
		this.info = info;
	}
}
