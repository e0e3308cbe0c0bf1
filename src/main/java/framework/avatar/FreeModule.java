/*
 * Frame part bound at load time to one module from the group's flat module list, whatever scheme
 * the player chose.
 */
package framework.avatar;

import java.io.DataInputStream;
import java.io.IOException;

public class FreeModule extends BaseModule {
	public ActionGroup avs;
	public Module module;

	public FreeModule(ActionGroup avs) {
		this.avs = avs;
	}

	public void read(DataInputStream din) throws IOException {
		x = din.readShort();
		y = din.readShort();
		rotate = din.readByte();
		// The short is an index into ActionGroup.modules, so every scheme must be loaded before
		// any frame.
		module = (Module) avs.modules.elementAt(din.readShort());
	}

	public Module getModule(int sId) {
		return module;
	}
}
