package tools;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import utils.ThreadUtil;

public class ShellUtil {
	static Shell shell = null;
	public static Shell getActivedShell(){
		shell = null;
		ThreadUtil.syncExecOnMain(new Runnable() {
			
			@Override
			public void run() {
				if(PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null){
					shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				}
				if( shell == null){
					shell = new Shell(Display.getDefault());
				}
			}
		});
		return shell;
	}
}
