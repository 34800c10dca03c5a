package tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The start-up check comes first: opening the component manager stops the silent MRS check for
 * the rest of the session. The server failures come last: they stop and restart the server.
 */
@RunWith(Suite.class)
@SuiteClasses({ StartupCheckTest.class, MRSUpdateCheckTest.class, ComponentManagerTest.class, OnlineUpdateTest.class,
		DeleteComponentsTest.class, OfflineUpdateTest.class, MRSOfflineUpdateTest.class, OpenInCmdTest.class,
		VersionAndDateRulesTest.class, ComponentRecordsTest.class, PackageSafetyTest.class, ScriptExecutorTest.class,
		BundlesInfoTest.class, DependencyTest.class, ServerFailureTest.class })
public class AllTests {
}
