/*
 * Runs AutoStart.earlyStartup on its own thread, answers the dialogs it raises, and checks the
 * results: the installed files, the component records and the server's request and download
 * counts. setUp deletes update/DAILY_CHECK so that every test starts with the daily check due.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import handlers.AutoStart;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 1: the daily check at start-up.
 */
public class StartupCheckTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.file("update/DAILY_CHECK").delete();
	}

	private Thread startup() {
		Thread thread = new Thread(() -> new AutoStart().earlyStartup());
		thread.start();
		return thread;
	}

	@Test
	public void updatesTheChosenComponents() throws Exception {
		// Records the server's download count for component 1_101 before the run; the update must
		// raise it by exactly one.
		int downloads = Host.count("components", "1_101");
		Thread thread = startup();
		Host.assertContains(Bot.answer("MRS Update", "Cancel"), "MRS 1.90");
		// the update group is checked from the start
		Bot.answer("Component Update", "Update");
		Host.assertContains(Host.finishTasks(), "Start update: WCH_SDK", "All tasks are finished.");
		thread.join(60000);
		assertEquals("1.1.0", Host.read("template/wizard/WCH/version.txt").trim());
		assertEquals("1.1.0", Host.record("1_101").getVersion());
		assertEquals(downloads + 1, Host.count("components", "1_101"));
		// an update was started, so the check runs again at the next start
		assertFalse(Host.file("update/DAILY_CHECK").exists());
	}

	@Test
	public void ignoreSilencesTheComponentCheckForThreeDays() throws Exception {
		Thread thread = startup();
		Bot.answer("MRS Update", "Cancel");
		Bot.answer("Component Update", "Ignore");
		thread.join(60000);
		assertTrue(Host.file("update/COMPONENTS_IGNORE").exists());
		assertTrue(Host.file("update/DAILY_CHECK").exists());
		// the built-in components found on disk were registered
		for (String id : new String[] { "1_101", "1_102", "1_103", "1_104" }) {
			assertEquals("1.0.0", Host.record(id).getVersion());
		}

		// On this second start DAILY_CHECK is deleted so the check is due again, yet the
		// queryByClient count stays the same, showing that COMPONENTS_IGNORE kept the component
		// query from being sent.
		long queries = Host.requests("queryByClient");
		Host.file("update/DAILY_CHECK").delete();
		thread = startup();
		Bot.answer("MRS Update", "Cancel");
		thread.join(60000);
		assertEquals(queries, Host.requests("queryByClient"));
		assertTrue(Host.file("update/DAILY_CHECK").exists());

		// checked today: nothing is asked
		long checks = Host.requests("getByVersion");
		// A third start, with DAILY_CHECK present, must send no getByVersion request either.
		startup().join(60000);
		assertEquals(checks, Host.requests("getByVersion"));
	}
}
