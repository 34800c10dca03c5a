/*
 * Menu action for offline MRS updates. It cancels any running network request and asks the user
 * for an update file in a dialog. On OK it passes the chosen path to NetBridgeMRS.
 */
package handlers;

import net.NetClient;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import tools.ShellUtil;

import ui.MRSOfflineUpdateDialog;
import ui.NetBridgeMRS;

public class OfflineUpdateAction  implements IWorkbenchWindowActionDelegate {
	private Shell shell;
	
    @Override
    public void run(IAction action) {
    	//打开对话框
    	NetClient.getInstance().cancel();
    	startUpdate();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void init(IWorkbenchWindow window) {
        shell = window.getShell();
    }
    
    public void startUpdate() {
    	MRSOfflineUpdateDialog dialog = new MRSOfflineUpdateDialog(ShellUtil.getActivedShell());
    	// Cancelling or closing the dialog returns a code other than OK, so no update starts.
    	if (dialog.open() == Window.OK) {
    		String filePath = dialog.getFilePath();
    		NetBridgeMRS.getInstance().startOfflineUpdate(filePath);
    	}
    }
}
