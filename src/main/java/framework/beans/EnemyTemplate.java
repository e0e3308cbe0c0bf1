package framework.beans;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 敌人模板: a row of the Enemy def file, UTF name then UTF ani (its sprite under /rpg/sprite/).
 */
public class EnemyTemplate {
	public int index;
	public String name;
	public String ani;

	public EnemyTemplate(int index) {
		this.index = index;
	}

	public void read(DataInputStream din) throws IOException {
		name = din.readUTF();
		ani = din.readUTF();
	}
}
