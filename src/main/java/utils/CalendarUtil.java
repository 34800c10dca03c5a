/*
 * Decides whether end lies within a given number of calendar days after start, which must be
 * strictly earlier. The gap is counted by day of year, adding full year lengths across year
 * boundaries.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	public static boolean compareInSameDay(Date start, Date end) {
		return compareDateDistance(start, end, 0);
	}

	public static boolean compareDateDistance(Date start, Date end, int dayDistance) {
		LogUtil.d(dateFormat.format(start) + " and " + dateFormat.format(end));
		Calendar s = Calendar.getInstance();
		s.setTime(start);
		Calendar e = Calendar.getInstance();
		e.setTime(end);

		if (!s.before(e)) {
			LogUtil.d("error time");
			return false;
		}

		int d1 = s.get(Calendar.DAY_OF_YEAR);
		int d2 = e.get(Calendar.DAY_OF_YEAR);

		int y1 = s.get(Calendar.YEAR);
		int y2 = e.get(Calendar.YEAR);

		if (y1 == y2) {

			if (Math.abs(d2 - d1) <= dayDistance) {
				return true;
			} else {
				return false;
			}
		}

		int timeDistance = 0;

		for (int i = y1; i < y2; i++) {

			if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
				timeDistance += 366;
			} else
				timeDistance += 365;
		}

		// Example: day 365 of a non-leap year to day 1 of the next gives 365 + (1 - 365) = 1.
		if ((timeDistance + (d2 - d1)) <= dayDistance) {
			return true;
		} else {
			return false;
		}

	}

}
