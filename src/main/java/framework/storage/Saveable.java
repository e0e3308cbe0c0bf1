package framework.storage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 可存储对象: SaveManager calls save and load for each one in its needStore list, in list order.
 */
public interface Saveable {

	public void save(DataBase dataBase);

	public void load(DataInputStream din) throws IOException;
}
