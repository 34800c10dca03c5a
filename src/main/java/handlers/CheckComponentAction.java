/*
 * Menu action that cancels any NetClient request in flight and then opens the installed-components
 * dialog. The dialog is parented on the active window's shell and uses three localized strings
 * from Messages.
 */
package handlers;

import net.NetClient;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

import ui.ComponentInstalledDialog;

public class CheckComponentAction implements IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		NetClient.getInstance().cancel();
		openDialog();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {
		

	}
	
	private void openDialog() {
		// Returns without opening anything when there is no active workbench window to serve as
		// the dialog's parent shell.
		if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null)
			return;
		ComponentInstalledDialog componentDialog = new ComponentInstalledDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.CheckComponentAction_0, Messages.CheckComponentAction_1, Messages.CheckComponentAction_2);
		componentDialog.open();
	}

}
