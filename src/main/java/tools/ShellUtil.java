package tools;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import utils.ThreadUtil;

public class ShellUtil {
	static Shell shell = null;
	public static Shell getActivedShell(){
		// shell is only used on the UI thread; each caller gets its own result
		final Shell[] actived = new Shell[1];
		ThreadUtil.syncExecOnMain(new Runnable() {
			
			@Override
			public void run() {
				shell = null;
				if(PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null){
					shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				}
				if( shell == null){
					shell = new Shell(Display.getDefault());
				}
				actived[0] = shell;
			}
		});
		return actived[0];
	}
}
