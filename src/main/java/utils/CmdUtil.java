package utils;

import java.io.File;
import java.io.IOException;

public class CmdUtil {

	/**
	 * Starts the command line without waiting for it; a failure to start is only logged.
	 */
	public static void execute(String command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			LogUtil.d(e.getMessage());
		}
	}

	/**
	 * Starts the program in its own folder without waiting for it.
	 */
	public static void callExe(String exe) {
		start(new ProcessBuilder(exe), exe);
	}

	/**
	 * Starts the upgrade tool with the offline package's path as its argument.
	 */
	public static void callExeOffline(String exe, String packagePath) {
		start(new ProcessBuilder(exe, packagePath), exe);
	}

	private static void start(ProcessBuilder builder, String exe) {
		try {
			builder.directory(new File(exe).getParentFile()).start();
		} catch (IOException e) {
			LogUtil.d(e.getMessage());
		}
	}
}
