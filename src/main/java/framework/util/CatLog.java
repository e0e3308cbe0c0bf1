package framework.util;

import framework.Sys;

/**
 * 日志: prints only while Sys.ENABLE_LOG is set.
 */
public class CatLog {

	public static void printError(Throwable e) {
		if (Sys.ENABLE_LOG) {
			e.printStackTrace();
		}
	}

	public static void printError(String msg) {
		if (Sys.ENABLE_LOG) {
			System.err.println(msg);
		}
	}
}
