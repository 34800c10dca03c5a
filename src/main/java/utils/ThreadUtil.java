package utils;

import org.eclipse.swt.widgets.Display;

public class ThreadUtil {

	/**
	 * Runs the runnable on the SWT UI thread and waits for it; on the UI thread it runs at once.
	 */
	public static void syncExecOnMain(Runnable runnable) {
		Display display = Display.getDefault();
		if (Thread.currentThread() == display.getThread()) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}
}
