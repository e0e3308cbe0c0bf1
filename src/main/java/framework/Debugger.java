package framework;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;

/**
 * 调试信息: prints the system properties named in Sys.debugFile, one name per line (CRLF).
 */
public class Debugger {

	/**
	 * Prints only when Sys.ENABLE_LOG is set. A missing file prints nothing. Never throws, so the
	 * MIDlets can call it after a failed start.
	 */
	public static void debugProperty() {
		if (!Sys.ENABLE_LOG) {
			return;
		}
		try {
			DataInputStream din = Tool.getDataInputStream(Sys.debugFile);
			byte[] bytes = new byte[din.available()];
			din.readFully(bytes);
			String[] names = Tool.split(new String(bytes), "\r\n");
			for (int i = 0; i < names.length; i++) {
				String name = names[i].trim();
				if (name.length() > 0) {
					System.out.println(name + "=" + System.getProperty(name));
				}
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
}
