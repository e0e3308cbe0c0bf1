package framework.avatar;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Shared placement for one frame part: its position, its rotation code, and how a subclass picks
 * the module to draw.
 */
public abstract class BaseModule {
	public int x, y;
	public byte rotate;

	public abstract void read(DataInputStream din) throws IOException;

	public abstract Module getModule(int sId);
}
