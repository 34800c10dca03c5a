package tests;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the tests once the workbench is up, off the UI thread, prints JUnit's totals and a last
 * line "N passed, N failed", then closes the workbench (or ends the program when it cannot close).
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		new Thread(() -> {
			Result result = null;
			try {
				Bot.waitFor("the workbench window",
						() -> Bot.ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null));
				Thread.sleep(3000);
				JUnitCore core = new JUnitCore();
				core.addListener(new TextListener(System.out));
				result = core.run(AllTests.class);
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
			int run = result == null ? 0 : result.getRunCount();
			int failed = result == null ? 1 : result.getFailureCount();
			System.out.println("Tests: " + (run - failed) + " passed, " + failed + " failed");
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(() -> PlatformUI.getWorkbench().close());
			try {
				// a dialog that a failed test left open keeps the workbench from closing
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				// ends now
			}
			System.exit(1);
		}, "test runner").start();
	}
}
