/*
 * Returns the active workbench window's shell, or a new shell on the default display when no
 * window is active.
 */
package tools;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import utils.ThreadUtil;

public class ShellUtil {
	public static Shell getActivedShell(){
		// each caller gets its own result
		final Shell[] shell = new Shell[1];
		ThreadUtil.syncExecOnMain(new Runnable() {
			
			@Override
			public void run() {
				if(PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null){
					shell[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				}
				if( shell[0] == null){
					shell[0] = new Shell(Display.getDefault());
				}
			}
		});
		return shell[0];
	}
}
