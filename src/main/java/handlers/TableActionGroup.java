/*
 * Supplies the right-click menu for a table of ComponentInfo rows. fillContextMenu adds the delete
 * and refresh actions and attaches the built menu to the table. Each action reads the viewer's
 * current selection when it runs and reports changes through the optional IDialogListener. Delete
 * turns the selected rows into DELETE work tasks, skipping chip-specific components whose
 * dependency check fails. It then hands the tasks to NetBridgeComponent and restarts if that
 * component asks for it.
 */
package handlers;

import beans.ComponentDefaultVendor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.actions.ActionGroup;

import storage.ComponentInfo;

import tools.DeviceUtil;
import tools.ExplorerUtil;
import tools.ShellUtil;

import ui.NetBridgeComponent;
import ui.other.IDialogListener;
import ui.other.TaskType;
import ui.other.WorkTask;

import utils.CalculateDependencyUtil;
import utils.MessageDialogUtil;

public class TableActionGroup extends ActionGroup{
	private TableViewer tv;
	private IDialogListener dialogListener;
	
	public TableActionGroup(TableViewer tv, IDialogListener dialogListener) {
		this.tv = tv;
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void fillContextMenu(IMenuManager mgr) {
		// The cast requires the manager passed in to be a MenuManager, because that class is what
		// creates the SWT Menu for the table.
		MenuManager menuManager = (MenuManager)mgr;
		menuManager.add(new DeleteAction());
		menuManager.add(new RefreshAction());
		
		Table table = tv.getTable();
		// Each call builds a fresh Menu and sets it on the table, replacing the one it had before.
		Menu menu = menuManager.createContextMenu(table);
		table.setMenu(menu);
	}
	
	//删除该组件
	public class DeleteAction extends Action{
		public DeleteAction() {
			setText(Messages.TableActionGroup_0);
		}

		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) tv.getSelection();
			// Raw cast: every selected row is taken to be a ComponentInfo, and a row of another
			// type fails with a ClassCastException when the loops iterate.
			List<ComponentInfo> componentInfos = (List)selection.toList();
			if (componentInfos == null || componentInfos.size() == 0)
				return;
			
			boolean hasWCHOrGDComponent = false;
			for(ComponentInfo componentInfo : componentInfos) {
				for(ComponentDefaultVendor defaultVendor : ComponentDefaultVendor.values()) {
					if(defaultVendor.toString().equals(componentInfo.getVendorName())) {
						hasWCHOrGDComponent = true;
						break;
					}
				}
				if(hasWCHOrGDComponent)
					break;
			}
			
			// Confirmation is asked once for the whole selection; declining ends the action with
			// nothing deleted.
			boolean ret = MessageDialogUtil.q(ShellUtil.getActivedShell(), Messages.TableActionGroup_1);
			if (!ret)
				return;

			List<WorkTask> workTasks = new ArrayList<WorkTask>();//创建任务
			for (ComponentInfo componentInfo : componentInfos) {
				//指定型号组件删除时依赖检查
				if (componentInfo.isSpecificChip() && !CalculateDependencyUtil.checkDependencies(componentInfo.getVendorName(), componentInfo.getChipSerial())) {//由于依赖关系，无法删除
					continue;
				}
				
				// Each task carries the component's unique ID, which is how the delete call
				// identifies what to remove.
				WorkTask workTask = new WorkTask(TaskType.DELETE, componentInfo.getUniqueID());
				workTasks.add(workTask);
			}

			if (workTasks.size() == 0) {//一个任务都没有
				return;	
			}
			
			// The refresh is requested only after this call returns. Without a listener, the table
			// is not refreshed.
			NetBridgeComponent.getInstance().startMenuActionDelete(workTasks);
			if (dialogListener != null)
				dialogListener.onRefresh();
			
			//判断组件删除之后是否需要重启
			if (NetBridgeComponent.getInstance().needRestart())
				NetBridgeComponent.getInstance().restart();
		}
		

	}
	
	public class RefreshAction extends Action{
		public RefreshAction() {
			setText(Messages.TableActionGroup_2);
		}

		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) tv.getSelection();
			// Refresh fires only when a row is selected and a listener exists; with an empty
			// selection the menu item does nothing.
			ComponentInfo componentInfo = (ComponentInfo) selection.getFirstElement();
			if (componentInfo != null && dialogListener != null)
				dialogListener.onRefresh();
		}

	}
	
	//暂不启用
	public class OpenInExplorerAction extends Action{
		public OpenInExplorerAction() {
			setText(Messages.TableActionGroup_3);
		}
		
		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) tv.getSelection();
			ComponentInfo componentInfo = (ComponentInfo) selection.getFirstElement();
			if (componentInfo != null) {
				String location = componentInfo.getAbsolutePath();
				//1代表Windows，其他为Linux
				if (DeviceUtil.getOS() == 1)
					location = location.replace("/","\\");
				// A missing folder shows an error dialog instead of opening the explorer.
				if(!Files.exists(Paths.get(location))) {
					MessageDialogUtil.e(ShellUtil.getActivedShell(), Messages.TableActionGroup_6);
					return;
				}
				
				//打開窗口
				ExplorerUtil.explorer(null, location);
			}
		}
	}
}
