package handlers;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import ui.NetBridgeMRS;

/**
 * Menu action: checks the server for a new MRS version in the foreground.
 */
public class CheckMRSUpdateAction implements IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		NetBridgeMRS.getInstance().checkMRSUpdates();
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
}
