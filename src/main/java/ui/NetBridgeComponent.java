/*
 * Checks a server for component updates, shows the changes for the user to pick from, and runs the
 * chosen install, upgrade or delete tasks in dialogs. It first syncs the default component list
 * from WCH information, then sends the local components, OS and MRS version as JSON and parses the
 * response. The interactive path runs two asynchronous requests on a progress-dialog worker and
 * waits on volatile flags, while the silent path uses blocking calls and hops to the UI thread for
 * dialogs. A single shared instance holds the state that links these steps: the response, the
 * user's selection and whether a restart is needed.
 */
package ui;

import beans.ComponentRequest;
import beans.ComponentResponse;
import beans.WCHResponse2;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import net.NetClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import storage.AutoSync2;
import storage.ComponentInfos;
import storage.ComponentManager;

import tools.LocalTool;
import tools.ShellUtil;

import ui.other.TreeUtil;
import ui.other.WorkTask;
import ui.other.WorkTaskUtil;

import utils.LogUtil;
import utils.MessageDialogUtil;
import utils.ThreadUtil;

/**
 * 调用网络/驱动/ui,将各组件结合在一起
 *
 */
public class NetBridgeComponent {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile NetBridgeComponent netBridge = null;
	/**
	 * Set by checkComponentsUpdate when the progress monitor reports cancel, and read by
	 * checkUpdateAvaliable to return quietly without an error dialog.
	 */
	private boolean cancel = false;

	/**
	 * ret has two uses: it marks that the update-check callback has finished, and it holds the
	 * user's answer from showComponentChanges. It is volatile, as is ret1, because the callback
	 * thread sets it while the progress worker polls it, and the results stored before it then
	 * show too.
	 */
	private volatile boolean ret = false;

	/**
	 * Marks that the WCH information callback has finished, either with a response or with a
	 * failure.
	 */
	private volatile boolean ret1 = false;

	/**
	 * Return value of both check methods: true only when the user agreed in the change dialog and
	 * the update was started.
	 */
	private boolean shouldStartDownload = false;
	/**
	 * 从网络获取的响应内容,主要包括升级设备的信息.
	 * <p>
	 * 该成员在后台线程中赋值,会被主线程通过getter方法读取.每次请求开始前会被重置为null,以防获取脏数据.
	 */
	private ComponentResponse cUpdateEntity = null;

	/**
	 * Parsed WCH information from the callback; it is null when the request failed or the body
	 * could not be parsed, and then the default components are not synced.
	 */
	private WCHResponse2 wchResponse = null;

	// 当前被用户选中的组件ID
	private List<String> selectItemIDs;

	/**
	 * Set from a dialog result by startUpdate, both startMenuActionDelete overloads and
	 * startOfflineUpdate, but not by startUpdate2, which asks about restarting itself.
	 */
	private boolean needRestart = false;

	/**
	 * 获取组件请求的响应内容.
	 *
	 * @return null 或 response
	 */
	public ComponentResponse getResponse() {
		return this.cUpdateEntity;
	}

	/**
	 * 返回用户选中项ID,包括待升级的项目.
	 *
	 * @return 返回null表示用户没有选择任何项目.
	 */
	public List<String> getSelectItemIDs() {
		return selectItemIDs;
	}

	/**
	 * 安装/删除/升级等操作完成后,是否需要重启.需要外部手动调用.
	 *
	 * @return true/false
	 */
	public boolean needRestart() {
		return needRestart;
	}

	public static NetBridgeComponent getInstance() {
		if (netBridge == null) {
			synchronized (NetBridgeComponent.class) {
				if (netBridge == null) {
					netBridge = new NetBridgeComponent();
				}
			}
		}
		return netBridge;
	}

	/**
	 * Blocks on the request, so it is meant for background threads. On any failure it returns
	 * without syncing and prints exceptions, so callers go on with the component data already
	 * stored.
	 */
	public void getWCHInformationSilent() {
		LogUtil.d("try get WCH components information silently");
		try {
			Response response = NetClient.getInstance().getWCHInformationSilent();
			// The body is closed only on the failure branch, because a successful body is consumed
			// by string() below.
			if (response == null || response.body() == null || !response.isSuccessful()) {
				if (response != null && response.body() != null) {
					response.close();
				}
				return;
			}
			String result = response.body().string();
			LogUtil.d("get WCH Information response: " + result);
			WCHResponse2 response2 = JSON.parseObject(result, WCHResponse2.class);
			if (response2 != null) {
				AutoSync2.syncDefaultComponents(response2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the whole check on the calling thread: init, WCH sync, query, request and parse. Only
	 * the change dialog is sent to the UI thread. It returns true once the user accepted and
	 * startUpdate2 has run; every failure is logged and yields false.
	 */
	public boolean checkUpdateAvaliableSilent() {
		this.shouldStartDownload = false;
		this.ret = false;

		LogUtil.d("==================check Component Updates silent=================");
		try {
			ComponentManager.getInstance().init();
			getInstance().getWCHInformationSilent();
			ComponentInfos cInfos = ComponentManager.getInstance().queryComponents();
			String mrsVersion = LocalTool.getMRSVersion();
			// A null or empty MRS version ends the check before any request is sent.
			if (mrsVersion == null || "".equals(mrsVersion)) {
				LogUtil.d("Failed to get MRS version!");
				return false;
			}
			String osString = LocalTool.getOS();
			if (osString == null) {
				LogUtil.d("Failed to get operating system information");
				return false;
			}
			ComponentRequest cr = cInfos.toRequest(osString, mrsVersion);
			final String requestJson = JSON.toJSONString(cr);
			LogUtil.d("request json:" + requestJson);

			Response response = NetClient.getInstance().checkComponentsUpdatesSilent(requestJson);
			if (response != null && response.body() != null && response.isSuccessful()) {
				String result = response.body().string();
				LogUtil.d("response: " + result);
				final ComponentResponse entity = JSON.parseObject(result, ComponentResponse.class);
				if (entity != null && entity.getCode() == 0) {
					LogUtil.d("response is success");
					// This path tests getUpdateTaskCount, while checkUpdateAvaliable tests
					// getTaskCount.
					final int count = entity.getUpdateTaskCount();
					if (count == 0) {
						LogUtil.d("No need to update components");
						return false;
					}
					Display display = Display.getDefault();
					if (display.isDisposed()) {
						return false;
					}
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							ret = showComponentChanges(entity);
						}
					};
					// syncExec blocks this thread until the dialog closes on the UI thread, so ret
					// already holds the user's answer when it is read below.
					display.syncExec(runnable);

					if (ret) {
						shouldStartDownload = true;
						startUpdate2(entity, getSelectItemIDs());
					}
				} else {
					LogUtil.d("response is fail");
				}

			} else {
				LogUtil.d("response is failure");
				if (response != null && response.body() != null) {
					response.close();
				}
			}

		} catch (Exception e1) {
			LogUtil.d(e1.getMessage());
		}
		return shouldStartDownload;
	}

	/**
	 * Carries an exception message from the progress worker thread back to the UI thread after the
	 * dialog ends; it is reset on each call.
	 */
	private static String error_message_2 = null;

	/**
	 * 判断是否有可用的更新,有显示升级dialog
	 */
	public boolean checkUpdateAvaliable(final Shell shell, final String localComponentsVersion, final String osVersion,
			final String mrsVersion) {

		// Resetting both fields first keeps a previous check's result from deciding this one.
		this.shouldStartDownload = false;
		this.ret = false;
		error_message_2 = null;
		// Runs on a worker thread because the dialog is run with fork set to true.
		// checkComponentsUpdate blocks that worker while the dialog keeps the UI responsive.
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

				try {
					monitor.beginTask(Messages.NetBridgeComponent_12, IProgressMonitor.UNKNOWN);
					checkComponentsUpdate(localComponentsVersion, osVersion, mrsVersion, monitor);
				} catch (Exception e) {
					// The early return still passes through finally, so monitor.done() is called
					// on failure too.
					error_message_2 = e.getMessage();
					return;
				} finally {
					monitor.done();
				}
			}
		};

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(null);
		progressMonitorDialog.setCancelable(false);
		try {
			// Returns only after the runnable finishes, so cUpdateEntity, cancel and
			// error_message_2 are final here.
			progressMonitorDialog.run(true, true, runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cancel) {
			LogUtil.d("cancel check component update!");
			return false;
		}
		// A null entity covers both a failed parse and an aborted check. The exception text is
		// preferred; otherwise the generic message _13 is shown.
		if (!cancel && (cUpdateEntity == null || cUpdateEntity.getCode() != 0)) {
			LogUtil.d("check component update fail!");
			if (error_message_2 != null) {
				MessageDialogUtil.e(shell, error_message_2);
			} else {
				MessageDialogUtil.e(shell, Messages.NetBridgeComponent_13);
			}
			return false;
		}

		if (cUpdateEntity.getTaskCount() == 0) {
			MessageDialogUtil.i(shell, Messages.NetBridgeComponent_14);
			return false;
		}

		// Called directly because this method already runs on the UI thread, unlike the silent
		// path.
		ret = showComponentChanges(cUpdateEntity);

		if (ret) {
			shouldStartDownload = true;
			// startUpdate leaves needRestart for the caller to read through needRestart().
			startUpdate(cUpdateEntity, getSelectItemIDs());
		}
		return shouldStartDownload;
	}

	private static String exception_message_1 = null;

	/**
	 * Makes two asynchronous requests run in order by polling a flag after each one. The WCH sync
	 * must finish before the local components are queried, or the request would describe stale
	 * components. It returns the parsed response, or null when canceled or when the query fails,
	 * and throws when the update request itself fails.
	 */
	private ComponentResponse checkComponentsUpdate(String localComponentVersion, final String osVersion,
			final String mrsVersion, final IProgressMonitor monitor) throws Exception {

		// Every shared result is cleared first, so a value seen after the polling loops can only
		// come from this run.
		ret = false;
		ret1 = false;
		cancel = false;
		cUpdateEntity = null;
		wchResponse = null;
		exception_message_1 = null;

		// 获取WCH组件信息
		NetClient.getInstance().getWCHInformation(new Callback() {

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				wchResponse = parseResponse(arg1, WCHResponse2.class);
				arg1.close();
				// The flag is written last, so the poll loop sees wchResponse already assigned,
				// since ret1 is volatile.
				ret1 = true;
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				LogUtil.d("getWCHInformation exception:" + arg1.getMessage());
				ret1 = true;
			}
		});

		// 异步转同步，考虑到获取WCH相关信息的请求必须发生在检查组件升级以前，因此本方法要同步阻塞
		while (false == ret1) {
			// Polls every 10 ms. On cancel it aborts the request and returns null, which leaves
			// cUpdateEntity null.
			if (monitor.isCanceled()) {
				cancel = true;
				NetClient.getInstance().cancelGetWCHComponents();
				return null;
			}
			try {
				// An interrupt is only printed and the loop goes on waiting for the callback.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 得到回应，对组件信息进行更新
		if (wchResponse != null) {
			try {
				// A failed sync is only logged, and the check goes on with whatever components are
				// stored.
				AutoSync2.syncDefaultComponents(wchResponse);
			} catch (Exception e) {
				LogUtil.d(e.getMessage());
			}
		} else {
			LogUtil.d("get WCH response is null!!");
		}

		// 更新操作结束继续对组件进行升级操作
		ComponentInfos cInfos;
		try {
			cInfos = ComponentManager.getInstance().queryComponents();
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
			// Returning null here makes checkUpdateAvaliable show the generic failure message.
			return null;
		}
		ComponentRequest cRequest = cInfos.toRequest(osVersion, mrsVersion);

		// Replaces the incoming parameter with JSON built from the components as they are after
		// the sync.
		localComponentVersion = JSON.toJSONString(cRequest);
		LogUtil.d("request json:" + localComponentVersion);

		NetClient.getInstance().checkComponentsUpdates(localComponentVersion, new Callback() {

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				// A non-success or unparsable reply leaves cUpdateEntity null without an exception
				// message, so the caller shows the generic error.
				cUpdateEntity = parseResponse(arg1, ComponentResponse.class);
				arg1.close();
				ret = true;
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				LogUtil.d("checkComponentsUpdates exception:" + arg1.getMessage());
				// toString includes the exception class name, and this text later becomes the
				// user-facing error.
				exception_message_1 = arg1.toString();
				ret = true;
			}
		});

		while (false == ret) {
			// Breaks instead of returning, so a failure already recorded is still thrown below.
			if (monitor.isCanceled()) {
				cancel = true;
				NetClient.getInstance().cancelCheckComponentUpdates();
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 此时已经得到了results
		if (exception_message_1 != null) {
			// The progress runnable catches this and copies its message into error_message_2.
			throw new Exception(exception_message_1);
		}
		return cUpdateEntity;
	}

	/**
	 * 显示组件列表的详细更新情况
	 *
	 * @param response
	 * @return 用户是否同意更新
	 */
	public boolean showComponentChanges(final ComponentResponse response) {
		// Cleared first, so getSelectItemIDs returns null unless the dialog's listener reports a
		// selection this time.
		selectItemIDs = null;
		ComponentChangeDialog dialog = new ComponentChangeDialog(ShellUtil.getActivedShell());
		dialog.setContent(TreeUtil.convertResponseToTreeItems(response));
		dialog.setSelectedListener(new ComponentChangeDialog.SelectListener() {

			@Override
			public void onSelect(List<String> ids) {
				selectItemIDs = ids;
			}
		});

		dialog.setIgnorable(true);
		int code = dialog.open();

		// Only the update code returns true. The ignore code also records the ignore time through
		// LocalTool, and any other code just returns false.
		if (code == ComponentChangeDialog.RETURN_CODE_UPDATE) {
			return true;
		} else if (code == ComponentChangeDialog.RETURN_CODE_IGNORE) {
			LocalTool.setIgnoreComponentUpgradeTime();
		} else if (code == ComponentChangeDialog.RETURN_CODE_CANCEL) {
			// do nothing
		}
		return false;
	}

	/**
	 * 开始更新。
	 * <p>
	 * 该方法会改变needRestart成员。
	 *
	 * @param response
	 * @param targetIDs
	 */
	public void startUpdate(final ComponentResponse response, final List<String> targetIDs) {

		// With no selection nothing happens and needRestart keeps its earlier value.
		if (targetIDs == null || targetIDs.size() == 0) {
			return;
		}

		// The dialog is built inside a runnable handed to ThreadUtil.syncExecOnMain, because SWT
		// widgets must be created on the UI thread.
		ThreadUtil.syncExecOnMain(new Runnable() {
			@Override
			public void run() {
				// Keeps only the response's tasks whose IDs the user selected.
				List<WorkTask> tasks = WorkTaskUtil.fromResponseWithFilter(response, targetIDs);
				ComponentUpgradeDialog dialog = new ComponentUpgradeDialog(ShellUtil.getActivedShell(), tasks);
				int code = dialog.open();
				// Any return code other than CODE_RESTART clears needRestart.
				needRestart = code == ComponentUpgradeDialog.CODE_RESTART ? true : false;
			}
		});
	}

	/**
	 * 开始更新。
	 * <p>
	 * 升级完成后如需重启,会直接询问用户是否重启。
	 *
	 * @param response
	 * @param targetIDs
	 */
	public void startUpdate2(final ComponentResponse response, final List<String> targetIDs) {

		if (targetIDs == null || targetIDs.size() == 0) {
			return;
		}

		ThreadUtil.syncExecOnMain(new Runnable() {
			@Override
			public void run() {
				List<WorkTask> tasks = WorkTaskUtil.fromResponseWithFilter(response, targetIDs);
				ComponentUpgradeDialog dialog = new ComponentUpgradeDialog(ShellUtil.getActivedShell(), tasks);
				int code = dialog.open();
				// A restart is not stored in needRestart here; the user is asked at once.
				if (code == ComponentUpgradeDialog.CODE_RESTART) {
					restart();
				}
			}
		});
	}

	/**
	 * This returns null for a missing, unsuccessful, unreadable or unparsable response. The caller
	 * still closes the response.
	 */
	private <T> T parseResponse(Response response, Class<T> cls) {
		String result;

		if (response == null || response.body() == null || !response.isSuccessful()) {
			LogUtil.d("response is failure");
			return null;
		}
		try {
			result = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		LogUtil.d("response: " + result);
		try {
			// fastjson reports malformed JSON as a RuntimeException, which is caught here so a bad
			// body yields null instead of failing the callback.
			return JSON.parseObject(result, cls);
		} catch (RuntimeException e) {
			LogUtil.d(e.getMessage());
			return null;
		}

	}

	/**
	 * 点击菜单栏删除按钮时
	 *
	 * @param workTask
	 */
	public void startMenuActionDelete(WorkTask workTask) {
		// Wraps the single task in a list so the same upgrade dialog runs it.
		ComponentUpgradeDialog dialog = new ComponentUpgradeDialog(ShellUtil.getActivedShell(),
				Arrays.asList(workTask));
		int code = dialog.open();
		needRestart = code == ComponentUpgradeDialog.CODE_RESTART ? true : false;
	}

	public void startMenuActionDelete(List<WorkTask> workTask) {
		ComponentUpgradeDialog dialog = new ComponentUpgradeDialog(ShellUtil.getActivedShell(), workTask);
		int code = dialog.open();
		needRestart = code == ComponentUpgradeDialog.CODE_RESTART ? true : false;
	}

	/**
	 * 开始离线升级
	 * <P>
	 * 该方法会改变needRestart成员
	 *
	 * @param zipPath
	 */
	public void startOfflineUpdate(String zipPath) {
		try {
			// The offline helper returns a dialog code. On an exception the message is shown and
			// needRestart keeps its previous value.
			int code = OfflineHelper.startComponentOfflineUpdate(zipPath);
			needRestart = code == ComponentUpgradeDialog.CODE_RESTART ? true : false;
		} catch (Exception e) {
			MessageDialogUtil.e(ShellUtil.getActivedShell(), e.getMessage());
		}
	}

	/**
	 * Does nothing when there is no workbench or active window. Otherwise it restarts only if the
	 * user answers yes to the question _0.
	 */
	public void restart() {

		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return;
		}

		final IWorkbenchWindow app = workbench.getActiveWorkbenchWindow();
		if (app == null) {
			return;
		}

		if (MessageDialogUtil.q(ShellUtil.getActivedShell(), Messages.NetBridgeComponent_0)) {
			workbench.restart(false);
		}
	}

}
