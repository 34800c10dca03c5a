/*
 * Opens or creates a project named demo, selects it in the Project Explorer and runs the Open in
 * cmd command through the handler service on the UI thread. The test then waits for the command's
 * log to show that cmd was started with a cd into the project folder from within that folder.
 */
package tests;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

/**
 * Job 8: Open in cmd on a project of the Project Explorer.
 */
public class OpenInCmdTest {

	@Test
	public void runsCmdInTheProjectFolder() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		// The workspace may keep the project from an earlier run, so it is created only when
		// missing and then opened either way.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		String location = project.getLocation().toString();
		Bot.ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// showView returns the Project Explorer part, which is cast so that the project can be
			// selected in it.
			ISetSelectionTarget explorer = (ISetSelectionTarget) page
					.showView("org.eclipse.ui.navigator.ProjectExplorer");
			explorer.selectReveal(new StructuredSelection(project));
			// The command acts on the current selection, so it runs after selectReveal.
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("component.updater.openInCmd", null);
			return null;
		});
		// The log is written by a separate process, so the test polls until both the arguments and
		// the working folder appear.
		Host.awaitText("stub-bin/cmd.log", "cmd args: /c start cd \"" + location + "\"", "working folder: " + location);
	}
}
