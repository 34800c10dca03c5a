/*
 * getCurrentTime formats the current time of day with milliseconds, while d ignores its argument
 * and writes nothing.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

	private static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());

	public static String getCurrentTime() {
		Date date = new Date();
		return format.format(date);
	}

	public static void d(String tag) {
	}

}
