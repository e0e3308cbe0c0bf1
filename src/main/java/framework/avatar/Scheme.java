/*
 * One alternative set of modules for a group, read as a short count followed by that many module
 * records.
 */
package framework.avatar;

import java.io.DataInputStream;
import java.io.IOException;

public class Scheme {
	private ActionGroup avs;
	public Module[] modules;

	public Scheme(ActionGroup avs) {
		this.avs = avs;
	}

	public void read(DataInputStream din) throws IOException {
		int size = din.readShort();
		modules = new Module[size];
		for (int i = 0; i < size; i++) {
			Module m = new Module(avs);
			m.read(din);
			modules[i] = m;
		}
	}
}
