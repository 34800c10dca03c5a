package tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DeviceUtil {

	/**
	 * @return 1 for Windows, 2 for Linux, 3 for macOS, 0 for any other system
	 */
	public static int getOS() {
		String name = System.getProperty("os.name", "").toLowerCase();
		if (name.startsWith("windows")) {
			return 1;
		} else if (name.startsWith("linux")) {
			return 2;
		} else if (name.startsWith("mac")) {
			return 3;
		}
		return 0;
	}

	/**
	 * The system's name and version, e.g. "Linux 6.1.0".
	 */
	public static String getOsVersion2() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/**
	 * The main board's serial number, or null where it cannot be read (on Linux the file is
	 * usually readable by root only).
	 */
	public static String getBaseBoardNumber() {
		try {
			if (getOS() == 1) {
				Process process = new ProcessBuilder("wmic", "baseboard", "get", "serialnumber").start();
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					// The first line is the column title.
					reader.readLine();
					String line;
					while ((line = reader.readLine()) != null) {
						if (!line.trim().isEmpty()) {
							return line.trim();
						}
					}
				}
			} else if (getOS() == 2) {
				return new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id/board_serial")),
						StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
