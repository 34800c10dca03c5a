package handlers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

import utils.LogUtil;

/**
 * Our sample handler extends AbstractHandler, an IHandler base class.
 * @see org.eclipse.core.commands.IHandler
 * @see org.eclipse.core.commands.AbstractHandler
 */
public class OpenInCmdHandler extends AbstractHandler {
	/**
	 * The constructor.
	 */
	public OpenInCmdHandler() {
	}

	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Only the first selected IProject is used. If the selection has no project, nothing
		// happens.
		IProject project = getFirstProjects(event);
		if (project != null) {
			String location = project.getLocation().toString();
			LogUtil.d(location);
			openCmd(location);
		}
		
		return null;
	}
	
	private IProject getFirstProjects(ExecutionEvent event) {
		IWorkbenchWindow iw = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage activePage = iw.getActivePage();
		ISelection iSelection = activePage.getSelection();

		IStructuredSelection iss = (IStructuredSelection) iSelection;

		List<?> list = iss.toList();
		// Entries that are not projects, such as files or folders, are skipped.
		for (Object o : list) {
			IProject project = null;
			if (o instanceof IProject) {
				project = (IProject) o;
			}
			if (project != null) {
				LogUtil.d("projectName-->" + project.getName());
				return project;
			}

		}
		return null;
	}

	/**
	 * Opens a separate console window through cmd's start command. The process working directory
	 * is also set to initPath. This relies on cmd, so it is Windows-only. The path is its own
	 * argument, quoted for cmd, so spaces and characters such as '&' stay part of it.
	 */
	private void openCmd(String initPath) {
		try {
			String[] cmds = {

					"cmd", "/c", "start", "cd", "\"" + initPath + "\""

			};
			// 执行命令
			Runtime.getRuntime().exec(cmds, null, new File(initPath));// -->这里参数可以是字符串数组也可以是字符串
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
