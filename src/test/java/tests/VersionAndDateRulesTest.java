/*
 * Calls the rule helpers directly, without the workbench or the server.
 * VersionCompare.isCompatible takes inclusive bounds, where an empty or null bound is open. The
 * test also covers CalendarUtil's day-distance and same-day checks, and
 * ParseNet.checkDownloadContentValid on parsed update answers.
 */
package tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tools.VersionCompare.isCompatible;
import static utils.CalendarUtil.compareDateDistance;

import beans.mrsupdate.NetBean;
import beans.mrsupdate.PackBean;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import tools.ParseNet;
import utils.CalendarUtil;

/**
 * The rules that decide which versions fit, when a check is due, and which MRS answers are usable.
 */
public class VersionAndDateRulesTest {

	/**
	 * month is 1-based here and shifted for GregorianCalendar, whose months start at 0; minutes
	 * are always 0.
	 */
	private static Date date(int year, int month, int day, int hour) {
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
	}

	@Test
	public void versionRangeIsInclusiveAndRejectsBadFormats() {
		assertTrue(isCompatible("1.80", "1.50", "1.80"));
		assertTrue(isCompatible("1.50", "1.50", null));
		assertTrue(isCompatible("1.80", "", ""));
		assertFalse(isCompatible("1.49", "1.50", ""));
		assertFalse(isCompatible("1.81", "", "1.80"));
		// parts compare as numbers
		assertTrue(isCompatible("1.10", "1.9", null));
		assertFalse(isCompatible("1.9", "1.10", null));
		assertFalse(isCompatible("1.80", "1.x", null));
		assertFalse(isCompatible("V1.80", null, null));
		assertFalse(isCompatible(null, null, null));
	}

	@Test
	public void dayDistanceCountsAcrossYearsAndLeapDays() {
		// Dec 30 to Jan 2 is three days and passes a limit of 3, while Jan 3 is four and fails.
		// Feb 27 to Mar 1, 2024 is three days only because of Feb 29. A second date before the
		// first gives false.
		assertTrue(compareDateDistance(date(2023, 12, 30, 9), date(2024, 1, 2, 9), 3));
		assertFalse(compareDateDistance(date(2023, 12, 30, 9), date(2024, 1, 3, 9), 3));
		assertTrue(compareDateDistance(date(2024, 12, 31, 9), date(2025, 1, 3, 9), 3));
		assertTrue(compareDateDistance(date(2024, 2, 27, 9), date(2024, 3, 1, 9), 3));
		assertFalse(compareDateDistance(date(2024, 1, 3, 9), date(2024, 1, 2, 9), 3));
		assertTrue(CalendarUtil.compareInSameDay(date(2024, 1, 2, 0), date(2024, 1, 2, 23)));
		assertFalse(CalendarUtil.compareInSameDay(date(2024, 1, 2, 23), date(2024, 1, 3, 0)));
	}

	@Test
	public void anUpdateNeedsCompletePacks() {
		assertFalse(ParseNet.checkDownloadContentValid(null));
		NetBean bean = new NetBean();
		// An answer without update needs no packs; once update is set it needs packs with name,
		// url and hash, and an empty hash fails it again.
		assertTrue(ParseNet.checkDownloadContentValid(bean));
		bean.setUpdate(true);
		assertFalse(ParseNet.checkDownloadContentValid(bean));
		PackBean pack = new PackBean();
		pack.setName("MRS.zip");
		pack.setUrl("http://127.0.0.1/MRS.zip");
		pack.setHash("0123");
		bean.setPacks(Arrays.asList(pack));
		assertTrue(ParseNet.checkDownloadContentValid(bean));
		pack.setHash("");
		assertFalse(ParseNet.checkDownloadContentValid(bean));
	}
}
