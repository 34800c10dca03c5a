/*
 * Checks a remote service for an update of the program, either silently or behind progress
 * dialogs, and asks the user about a non-forced update. It then downloads every pack into the
 * upgrade tool folder, verifies each against its hash and launches the upgrade tool. The
 * foreground path runs checkMRSUpdates, showCheckUpdateDialog, checkMRSUpdate,
 * showNewVersionFeature and downloadAllPacks, which in turn uses startDownload,
 * showDownloadDialog, showVerifyZipFileDialog and startUpdate. The silent path enters at
 * checkMRSUpdatesSilent and hands the download to the main thread. Worker threads and their
 * callers exchange results through static fields such as ret, cancel, result, result_download and
 * mNetBean, which each step resets before it starts.
 */
package ui;

import beans.MRSQueryParameter;
import beans.mrsupdate.NetBean;
import beans.mrsupdate.PackBean;
import beans.mrsupdate.ResponseBean;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.NetClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

import tools.LocalTool;
import tools.ParseNet;
import tools.PathUtil;
import tools.ShellUtil;
import tools.StatisticsUtil;

import utils.CmdUtil;
import utils.LogUtil;
import utils.MessageDialogUtil;
import utils.ThreadUtil;

public class NetBridgeMRS {
	private volatile static NetBridgeMRS netBridge = null;
	/**
	 * Return code of the feature dialog; it is written inside syncExec on the UI thread and read
	 * by the caller once syncExec has returned.
	 */
	private static int code = -1;
	// volatile: the response callback sets it on another thread while checkMRSUpdate polls it
	private static volatile boolean ret = false;
	/**
	 * Set when the user cancels the check or a download; downloadAllPacks reads it so that a
	 * cancelled download ends without an error dialog.
	 */
	private static boolean cancel = false;
	/**
	 * Carries a boolean out of a progress runnable: the verify result in showVerifyZipFileDialog,
	 * and the outcome of showCheckUpdateDialog.
	 */
	private static boolean result = false;
	/**
	 * Answer of the foreground check; the response callback writes it from the network thread and
	 * the caller reads it afterwards.
	 */
	private static NetBean mNetBean = null;
	private static NetBean netBean = null;
	private static boolean result_download = false;
	/**
	 * Set by cancelCheckBackground and never cleared in this class, so every later silent check
	 * returns false once its request has completed.
	 */
	private static boolean FLAG_CANCEL_BACKGROUND_CHECK = false;

	/**
	 * Double-checked locking; the volatile field makes the instance built inside the lock visible
	 * to threads that skip the lock.
	 */
	public static NetBridgeMRS getInstance() {
		if (netBridge == null) {
			synchronized (NetBridgeMRS.class) {
				if (netBridge == null) {
					netBridge = new NetBridgeMRS();
				}
			}
		}
		return netBridge;
	}

	public void cancelCheckBackground() {
		FLAG_CANCEL_BACKGROUND_CHECK = true;
	}

	/**
	 * Returns true only if the server answers with success and code 0, the content is valid and
	 * requestUpdateSilent agrees; the packs are then downloaded before the method returns. The
	 * request runs even when background checks are cancelled, because the flag is tested only on
	 * its response.
	 */
	public boolean checkMRSUpdatesSilent(MRSQueryParameter mrsQueryParameter) {
		LogUtil.d("==================check MRS Updates silent=================");
		try {
			Response response = NetClient.getInstance().checkMRSUpdateSilent(mrsQueryParameter);
			netBean = null;
			if (response == null || response.body() == null || !response.isSuccessful() || FLAG_CANCEL_BACKGROUND_CHECK) {
				LogUtil.d("response is failure");
				// The body is closed on this failure path; the success path reads it fully with
				// string().
				if (response != null && response.body() != null) {
					response.close();
				}
				return false;
			}
			String result = response.body().string();
			LogUtil.d("response: " + result);
			ResponseBean responseBean = JSON.parseObject(result, ResponseBean.class);
			if (responseBean != null && responseBean.isSuccess() && responseBean.getCode() == 0) {
				LogUtil.d("response is success");
				netBean = responseBean.getNetBean();
				if (netBean == null) {
					LogUtil.d("parse detail fail");
					return false;
				}
				if (!ParseNet.checkDownloadContentValid(netBean)) {
					LogUtil.d("The content returned is invalid");
					return false;
				}
				boolean bRet = requestUpdateSilent(netBean);
				if (bRet) {
					// downloadAllPacks opens dialogs, so it is handed to the main thread instead
					// of running on the thread doing the silent check.
					ThreadUtil.syncExecOnMain(new Runnable() {
						@Override
						public void run() {
							downloadAllPacks(netBean, PathUtil.getUpgradeToolFolderPath());
						}
					});
					LogUtil.d("Update MRS finish!");
					return true;
				}
				return false;
			} else {
				LogUtil.d("response is fail");
				return false;
			}
		} catch (IOException e) {
			LogUtil.d(e.getMessage());
			return false;
		}
	}

	/**
	 * Not forced and not ignored asks the user; forced returns true without asking; no update
	 * needed returns false. An ignored version stays silent.
	 */
	private boolean requestUpdateSilent(final NetBean netBean) {
		if (ParseNet.isNeedUpdate(netBean) && !ParseNet.isForceUpdate(netBean)) {
			LogUtil.d("need update,not force");
			if (ParseNet.isIngored(netBean)) {
				LogUtil.d("this version is ignored");
				return false;
			}
			return showNewVersionFeature(netBean);
		} else if (ParseNet.isNeedUpdate(netBean) && ParseNet.isForceUpdate(netBean)) {
			LogUtil.d("force update");
			return true;
		} else if (!ParseNet.isNeedUpdate(netBean)) {
			LogUtil.d("don't need update.It is already the latest version");
			return false;
		}
		return false;
	}

	/**
	 * Failing to read the local query parameters shows the exception message and ends the check
	 * before any request is sent.
	 */
	public void checkMRSUpdates() {
		LogUtil.d("==================foreground start=================");
		MRSQueryParameter mrsQueryParameter = null;
		try {
			mrsQueryParameter = MRSQueryParameter.getFromLocal();
		} catch (Exception e) {
			MessageDialogUtil.i(ShellUtil.getActivedShell(), e.getMessage());
			return;
		}

		// False means the check was cancelled or its failure has already been reported, so nothing
		// more is shown here.
		boolean b = showCheckUpdateDialog(mrsQueryParameter);
		if (b) {
		} else {
			return;
		}

		// A non-forced update downloads once the user agrees, a forced one without asking, as the
		// silent check does.
		if (ParseNet.isNeedUpdate(mNetBean) && !ParseNet.isForceUpdate(mNetBean)) {
			LogUtil.d("need update,not force");
			boolean bCanUpdateNow = showNewVersionFeature(mNetBean);
			if (bCanUpdateNow) {
				downloadAllPacks(mNetBean, PathUtil.getUpgradeToolFolderPath());
			}
		} else if (ParseNet.isNeedUpdate(mNetBean) && ParseNet.isForceUpdate(mNetBean)) {
			LogUtil.d("force update");
			downloadAllPacks(mNetBean, PathUtil.getUpgradeToolFolderPath());
		} else if (!ParseNet.isNeedUpdate(mNetBean)) {
			LogUtil.d("don't need update.It is already the latest version");
			MessageDialogUtil.i(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_7);
		}
	}

	private static String errMessage_2 = null;
	/**
	 * Resets the shared state so that values from an earlier check do not leak in. The runnable
	 * runs on a worker thread, and run blocks until it finishes. A cancel returns false silently;
	 * a null bean shows an error, with the exception text when one was caught.
	 */
	private boolean showCheckUpdateDialog(final MRSQueryParameter mrsQueryParameter) {
		LogUtil.d("=====================showCheckUpdateDialog========================");
		ret = false;
		cancel = false;
		result = false;
		mNetBean = null;
		errMessage_2 = null;

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.NetBridgeMRS_8, IProgressMonitor.UNKNOWN);
				try {
					// The runnable cannot return a value, so the bean goes to mNetBean and an
					// exception's message goes to errMessage_2.
					mNetBean = checkMRSUpdate(mrsQueryParameter, monitor);
				} catch (Exception e) {
					errMessage_2 = e.getMessage();
					return;
				} finally {
					monitor.done();
				}
			}
		};
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(null);
		progressMonitorDialog.setCancelable(true);
		try {
			progressMonitorDialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (cancel) {
			LogUtil.d("cancel check!");
			return false;
		}
		if (!cancel && (mNetBean == null)) {
			LogUtil.d("check fail!");
			if (errMessage_2 != null) {
				MessageDialogUtil.showErrorMessageAndLink(ShellUtil.getActivedShell(), errMessage_2, Messages.NetBridgeMRS_9);
			} else {
				MessageDialogUtil.showErrorLink(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_9);
			}
			return false;
		}

		result = true;
		return result;
	}

	private static String errMessage_1 = null;
	/**
	 * Sends the request asynchronously, then polls ret every 100 ms on the worker thread and tests
	 * the cancel button between polls. For example, a reply that arrives after 350 ms is seen
	 * after about four sleeps. onFailure's text is rethrown as an Exception. A cancel sets cancel,
	 * aborts the request and returns whatever mNetBean holds.
	 */
	private NetBean checkMRSUpdate(MRSQueryParameter params, IProgressMonitor monitor) throws Exception {
		errMessage_1 = null;
		NetClient.getInstance().checkMRSUpdate(params, new Callback() {

			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				try {
					if (response != null && response.body() != null && response.isSuccessful()) {
						String result = response.body().string();
						LogUtil.d("response: " + result);
						ResponseBean responseBean = JSON.parseObject(result, ResponseBean.class);
						if (responseBean != null && responseBean.isSuccess() && responseBean.getCode() == 0) {
							LogUtil.d("response is success");
							// Written straight into the shared field; the return at the end of the
							// method reads that same field.
							mNetBean = responseBean.getNetBean();
							if (!ParseNet.checkDownloadContentValid(mNetBean)) {
								LogUtil.d("The content returned is invalid");
								mNetBean = null;
							}
						}
					}
				} catch (RuntimeException e) {
					LogUtil.d(e.getMessage());
				} finally {
					if (response != null && response.body() != null) {
						response.close();
					}
					// Set on every response, even an unsuccessful or unparsable one, so the polling
					// loop ends. mNetBean then stays null and the caller reports a failed check.
					ret = true;
				}
			}

			@Override
			public void onFailure(Call arg0, IOException e) {
				errMessage_1 = e.toString();
				ret = true;
			}
		});
		while (!ret) {
			// check whether the cancel button is pressed
			if (monitor.isCanceled()) {
				cancel = true;
				NetClient.getInstance().cancelCheckMRSUpdates();
				break;
			}
			// wait before polling again
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt also ends polling, with ret possibly still false.
				break;
			}
		}
		if (errMessage_1 != null) {
			throw new Exception(errMessage_1);
		} else {
			return mNetBean;
		}
	}

	/**
	 * syncExec runs the dialog on the UI thread even when the caller is the silent check's thread,
	 * and it waits for the dialog to close. Ignore records the version through LocalTool and
	 * returns false; cancel and any other code also return false.
	 */
	private boolean showNewVersionFeature(final NetBean bean) {
		LogUtil.d("==========showNewVersionFeature========");
		Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				MRSVersionFeatureDialog updateDialog = new MRSVersionFeatureDialog(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_12, Messages.NetBridgeMRS_13,
						Messages.NetBridgeMRS_14);
				updateDialog.setFeature(bean.getFeature());
				code = updateDialog.open();
			}
		});
		if (code == MRSVersionFeatureDialog.RETURN_CODE_UPDATE) {
			return true;
		} else if (code == MRSVersionFeatureDialog.RETURN_CODE_IGNORE) {
			LocalTool.addVersionIngored(bean.getVersion());
			return false;
		} else if (code == MRSVersionFeatureDialog.RETURN_CODE_CANCEL) {
			LogUtil.d("cancel update");
			return false;
		}
		return false;
	}

	/**
	 * On Linux the user is only offered a download page in the browser. Elsewhere, old zips in the
	 * folder are deleted first. Every pack is downloaded before any is verified, and the upgrade
	 * tool starts only after all have passed. The first failure shows a message and stops the
	 * process.
	 */
	private void downloadAllPacks(final NetBean netBean, final String dstSavePath) {
		if (LocalTool.isLinux()) {
			boolean result = MessageDialogUtil.q(ShellUtil.getActivedShell(), String.format(Messages.NetBridgeMRS_1, netBean.getVersion()));
			if (result) {
				LocalTool.openBrowser("http://www.vendor.example/download?osType=2");
			}
			return;
		}

		File dstDir = new File(dstSavePath);
		dstDir.mkdirs();
		// Only the exact suffixes .zip and .ZIP match, so a name such as a.Zip is kept.
		String[] children = dstDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(".zip") || name.endsWith(".ZIP")) {
					return true;
				}
				return false;
			}
		});
		int i;
		for (i = 0; i < children.length; i++) {
			File tFile = new File(dstDir, children[i]);
			tFile.delete();
		}

		List<PackBean> packages = ParseNet.getPacks(netBean);
		for (PackBean p : packages) {
			boolean ret = false;
			try {
				// resolvePackFile keeps a server-supplied name inside the save folder.
				String dstFile = resolvePackFile(dstSavePath, p.getName()).getPath();
				ret = startDownload(p.getName(), p.getUrl(), dstFile);
				if (ret) {
					// A statistic is committed for each pack right after its download succeeds.
					showSendStatisticDialog(p.getResourceId());
				} else {
					File file = new File(dstFile);
					if (file != null && file.exists()) {
						file.delete();
					}
					// cancel was set by showDownloadDialog when the user stopped the download, so
					// no failure dialog is shown then.
					if (!cancel) {
						MessageDialogUtil.e(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_16);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialogUtil.w(ShellUtil.getActivedShell(), e.getMessage());
				return;
			}
		}

		for (PackBean p : packages) {
			boolean ret = false;
			try {
				// Resolves the same path the download wrote to, so each hash is checked against
				// that pack's file.
				File file = resolvePackFile(dstSavePath, p.getName());
				String hash = p.getHash();
				ret = showVerifyZipFileDialog(file, hash);
				if (ret) {
					continue;
				} else {
					MessageDialogUtil.w(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_17);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialogUtil.w(ShellUtil.getActivedShell(), e.getMessage());
				return;
			}
		}
		// Reached only once every pack has been downloaded and verified; an empty pack list goes
		// straight here.
		startUpdate();
	}

	/**
	 * Compares canonical paths. With base /tmp/up, "a.zip" gives /tmp/up/a.zip and is accepted,
	 * while "../x.zip" gives /tmp/x.zip and is rejected. Adding the separator also rejects "."
	 * (the base itself) and a sibling such as /tmp/upX.
	 */
	private static File resolvePackFile(String dstSavePath, String name) throws IOException {
		if (name == null || name.isEmpty()) {
			throw new IOException("Invalid package name: " + name);
		}
		File base = new File(dstSavePath).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid package name: " + name);
		}
		return target;
	}

	/**
	 * Replaces any old file with a fresh empty one, creating its parent folders first; any
	 * exception, including from the dialog, gives false.
	 */
	boolean startDownload(final String name, String url, String local) {
		File file = new File(local);
		if (file != null && file.exists()) {
			file.delete();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			file.createNewFile();
			return showDownloadDialog(name, url, file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * result_download becomes true only when the whole body was copied without a cancel; a null
	 * response, an error status or an exception leaves it false.
	 */
	boolean showDownloadDialog(final String packName, final String url, final File file) {
		LogUtil.d("=====================showDownloadDialog========================");
		LogUtil.d("------->download: " + packName);
		LogUtil.d("------->url: " + url);
		LogUtil.d("------->save to: " + file.getAbsolutePath());

		result_download = false;
		cancel = false;
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.setTaskName(Messages.NetBridgeMRS_18 + packName);
				try {
					Response response = NetClient.getInstance().downloadMRSUpdates(url);
					if (response == null) {
						return;
					}
					byte[] buf = new byte[2048];
					int len = 0;
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = response.body().byteStream();
						// An error status such as not found is no pack; closing the stream frees it.
						if (!response.isSuccessful()) {
							return;
						}
						// The content length is the task's total work, and each chunk written
						// reports its byte count to the monitor.
						long total = response.body().contentLength();
						LogUtil.d("total-->" + total);
						monitor.beginTask("downloading " + packName + "....", (int) total);
						fos = new FileOutputStream(file);
						while ((len = is.read(buf)) != -1) {
							if (monitor.isCanceled()) {
								break;
							}
							fos.write(buf, 0, len);
							monitor.worked(len);
						}
						fos.flush();
						// The loop only breaks on cancel, so the monitor is asked again to tell a
						// completed copy from a cancelled one.
						if (monitor.isCanceled()) {
							cancel = true;
							LogUtil.d("cancel download progress");
							NetClient.getInstance().cancelDownloadMRS();
							result_download = false;
						} else {
							result_download = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					monitor.done();
				}
			}
		};
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(null);
		progressMonitorDialog.setCancelable(false);
		try {
			progressMonitorDialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		LogUtil.d("------->result: " + result_download);
		return result_download;
	}

	/**
	 * The runnable hands the result of LocalTool.verifyZipFile back through the static result
	 * field; exceptions from run propagate to downloadAllPacks, which shows their message.
	 */
	private boolean showVerifyZipFileDialog(final File file, final String hash) throws Exception {
		result = false;
		LogUtil.d("=====================showVerifyZipFileDialog========================");
		LogUtil.d("------->verify: " + file.getAbsolutePath());
		LogUtil.d("------->hash: " + hash);

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.NetBridgeMRS_21 + file.getName(), IProgressMonitor.UNKNOWN);
				LogUtil.d("------->result before: " + result);
				result = LocalTool.verifyZipFile(file, hash);
				LogUtil.d("------->result after: " + result);
				monitor.done();
			}
		};
		BaseProgressDialog progressDialog = new BaseProgressDialog(null);
		progressDialog.setCancelable(false);
		progressDialog.run(true, true, runnable);
		return result;
	}

	/**
	 * Commits a statistic for the given resource id while a non-cancelable progress dialog is
	 * shown.
	 */
	private void showSendStatisticDialog(final String resourceId) throws Exception {
		LogUtil.d("=====================showSendStatisticDialog========================");
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.NetBridgeMRS_2, IProgressMonitor.UNKNOWN);
				StatisticsUtil.commitMRSStatistic(resourceId);
				monitor.done();
			}
		};
		BaseProgressDialog progressDialog = new BaseProgressDialog(null);
		progressDialog.setCancelable(false);
		progressDialog.run(true, true, runnable);
	}

	/**
	 * Launches the upgrade tool executable if it exists, or shows a warning otherwise.
	 */
	private void startUpdate() {
		LogUtil.d("======================start update===============================");
		File file = new File(PathUtil.getUpgradeToolPath());
		if (file == null || !file.exists()) {
			MessageDialogUtil.w(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_22);
			LogUtil.d("not exist");
			return;
		}
		CmdUtil.callExe(file.getAbsolutePath());
	}

	/**
	 * Runs the same upgrade tool, passing it the path of a local package instead of downloaded
	 * packs.
	 */
	public void startOfflineUpdate(final String packagePath) {
		LogUtil.d("======================start offline update===============================");
		String toolPath = PathUtil.getUpgradeToolPath();
		File file = new File(PathUtil.getUpgradeToolPath());
		if (!file.exists()) {
			MessageDialogUtil.w(ShellUtil.getActivedShell(), Messages.NetBridgeMRS_24);
			return;
		}
		CmdUtil.callExeOffline(toolPath, packagePath);
	}

}
