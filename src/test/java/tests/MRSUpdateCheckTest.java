/*
 * Checks the MRS update check from the menu against the update server. On Linux the test expects a
 * download page offer; below the minimum version the offer comes without the first dialog; on
 * Windows the package is downloaded and handed to the upgrade tool; skipping a version records it
 * as ignored; and being on the latest version gives a notice. Each test first resets the install
 * folder, and the server's request log and counters are read before and after to see what was
 * fetched.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import constant.LocationConstant;

import handlers.CheckMRSUpdateAction;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import tools.LocalTool;

/**
 * Job 6: the MRS update check from the menu.
 */
public class MRSUpdateCheckTest {

	/**
	 * A reset before each test brings back version 1.80 and clears ignore files, so a skipped
	 * version does not leak into later tests.
	 */
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	private BooleanSupplier check() {
		return Bot.start(() -> new CheckMRSUpdateAction().run(null));
	}

	@Test
	public void linuxOffersTheDownloadPage() throws Exception {
		// The request log grows across tests, so only the difference counts.
		long checks = Host.requests("osType=LINUX&version=1.80");
		BooleanSupplier done = check();
		Host.assertContains(Bot.answer("MRS Update", "Update Now"), "MRS 1.90");
		Host.assertContains(Bot.answer("Confirm", "No"), "MRS 1.90 is available");
		Bot.waitFor("the check to end", done);
		assertEquals(checks + 1, Host.requests("osType=LINUX&version=1.80"));
	}

	@Test
	public void aForcedUpdateIsOfferedWithoutAsking() throws Exception {
		// below the release's minimum version 1.50
		Host.write(LocationConstant.UPDATE_FILE_VERSION_PATH, "{\"version\":\"1.40\"}");
		BooleanSupplier done = check();
		Host.assertContains(Bot.answer("Confirm", "No"), "MRS 1.90 is available");
		Bot.waitFor("the check to end", done);
	}

	@Test
	public void windowsDownloadsVerifiesAndStartsTheUpgradeTool() throws Exception {
		int downloads = Host.count("mrs", "r190w");
		String os = System.getProperty("os.name");
		// The OS is read from os.name, so changing the property switches the check to its Windows
		// path; the finally block restores it even when a step fails.
		System.setProperty("os.name", "Windows 10");
		try {
			BooleanSupplier done = check();
			Bot.answer("MRS Update", "Update Now");
			Bot.waitFor("the update to start", done);
		} finally {
			System.setProperty("os.name", os);
		}
		// The server counts the Windows package download under the key r190w.
		assertEquals(downloads + 1, Host.count("mrs", "r190w"));
		assertTrue(Host.file("update/MRS_V190_Win.zip").exists());
		// The log must hold the args header followed by a line with the downloaded package path.
		Host.awaitText("update/upgrade-tool.log", "args: \n", "update/MRS_V190_Win.zip");
	}

	@Test
	public void skipThisVersionIgnoresIt() throws Exception {
		BooleanSupplier done = check();
		Bot.answer("MRS Update", "Skip This Version");
		Bot.waitFor("the check to end", done);
		assertTrue(LocalTool.isIngoredMRSVersion("1.90"));
	}

	@Test
	public void latestVersionIsReported() throws Exception {
		// Writing the current version as 1.90 makes the installation match the release.
		Host.write(LocationConstant.UPDATE_FILE_VERSION_PATH, "{\"version\":\"1.90\"}");
		BooleanSupplier done = check();
		Host.assertContains(Bot.answer("Information", "OK"), "already have the latest version");
		Bot.waitFor("the check to end", done);
	}
}
