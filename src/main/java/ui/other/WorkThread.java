/*
 * Installs, updates, removes and script-installs components on a background thread, driven by a
 * list of WorkTask objects that execute dispatches by task type. Packages come either from a
 * download over NetClient or from an entry inside an offline bundle zip; both land in an
 * MRS_-prefixed temp file that is hash-checked before anything in the install tree is touched.
 * Components are unpacked under the install path, and each change is recorded in ComponentManager.
 * Components tied to a specific chip live under Specific_Chip_Folder/vendor/serial and keep their
 * plugins folder, whose jars are kept in step with the configuration profile. Subclasses receive
 * task names, progress and log lines through the abstract callbacks, and cancel may be called from
 * another thread.
 */
package ui.other;

import beans.OfflineEntity;
import beans.caculate.ComponentStatistics;
import beans.caculate.StatisticCell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.NetClient;

import okhttp3.Response;

import script.JavaScriptFileExecutor;
import script.ZipExecutor;

import storage.ComponentInfo;
import storage.ComponentManager;

import tools.LocalTool;
import tools.PathUtil;
import tools.StatisticsUtil;

import ui.ComponentUpgradeDialog;

import utils.CalculateComponentsVersionUtil;
import utils.LogUtil;
import utils.NioFileUtil;

public abstract class WorkThread extends Thread {

	/**
	 * Work items handed in by the constructor; this class only keeps the reference and reads task
	 * fields through execute and commitStatistics.
	 */
	List<WorkTask> tasks;
	
	/**
	 * Volatile so that a cancel made on another thread is seen by the download loop and by every
	 * checkCancel call on the worker thread.
	 */
	private volatile boolean isCanceled = false;
	
	/**
	 * Response of the download in progress, kept in a field so that cancel can close it from
	 * another thread and unblock the read loop.
	 */
	private Response downloadResponse;

	public WorkThread(List<WorkTask> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Has an empty body in this class, so starting an instance of this class runs no task by
	 * itself.
	 */
	@Override
	public void run() {

	}

	/**
	 * Sets the flag first, then closes any open download response and asks NetClient to cancel
	 * downloads and statistic uploads; the worker notices through checkCancel or the read loop and
	 * stops with an exception or a false download result.
	 */
	public void cancel() {
		this.isCanceled = true;
		if (downloadResponse != null) {
			downloadResponse.close();
		}
		NetClient.getInstance().cancelDownloadComponent();
		NetClient.getInstance().cancelSendComponentStatistic();
	}

	/**
	 * Called at the start of each operation and between steps, so a cancel takes effect before the
	 * next file-system change rather than in the middle of one.
	 */
	protected void checkCancel() throws Exception {
		if (isCanceled) {
			throw new Exception(Messages.WorkThread_0);
		}
	}

	/**
	 * Only ADD and UPDATE tasks count; each one becomes a StatisticCell of id, vendor id and index
	 * version. For example, a list holding one DELETE and two UPDATE tasks yields two cells. If no
	 * task qualifies, nothing is sent.
	 */
	protected void commitStatistics(List<WorkTask> tasks) {
		LogUtil.d("--------------send component statistic---");
		ComponentStatistics statistics = new ComponentStatistics();
		List<StatisticCell> list = new ArrayList<>();
		for (int i = 0; i < tasks.size(); i++) {
			WorkTask task = tasks.get(i);
			if (task.getType() == TaskType.UPDATE ||
					task.getType() == TaskType.ADD) {
				list.add(new StatisticCell(task.getId(), task.getVendorId(), task.getIndexVersion()));
			}
		}
		
		if (list.size() == 0) {
			LogUtil.d("no need send statistic!");
			return;
		}
		
		statistics.setList(list);
		StatisticsUtil.commit(statistics);
	}

	/**
	 * Routes a task by type, and for ADD and UPDATE also by the script flag. DELETE ignores the
	 * script flag, and a task whose type matches none of the branches is skipped without error
	 * after the separator line is logged.
	 */
	protected void execute(WorkTask task) throws Exception {
		appendLog("-------------------------------------");

		if (task.getType() == TaskType.UPDATE) {
			if (task.isExecuteScript() == true) {
				executeScript(task.getType(), task.getUniqueId(), task.getId(), task.getName(), task.getFilename(),
						task.getUrl(), task.getLocation(), task.getVendorId(), task.getVendorName(),
						task.getNewVersion(), task.getIndexVersion(), task.getContent(), task.getDate(), task.getHash(),
						task.isSpecificChip(), task.getChipSerial(), task.getChipIndex());
			} else {
				update(task.getUniqueId(), task.getId(), task.getName(), task.getFilename(), task.getUrl(),
						task.getLocation(), task.getVendorId(), task.getVendorName(), task.getNewVersion(),
						task.getIndexVersion(), task.getContent(), task.getDate(), task.getHash(),
						task.isSpecificChip(), task.getChipSerial(), task.getChipIndex());
			}

		} else if (task.getType() == TaskType.ADD) {

			if (task.isExecuteScript() == true) {
				executeScript(task.getType(), task.getUniqueId(), task.getId(), task.getName(), task.getFilename(),
						task.getUrl(), task.getLocation(), task.getVendorId(), task.getVendorName(),
						task.getNewVersion(), task.getIndexVersion(), task.getContent(), task.getDate(), task.getHash(),
						task.isSpecificChip(), task.getChipSerial(), task.getChipIndex());
			} else {
				add(task.getUniqueId(), task.getId(), task.getName(), task.getFilename(), task.getUrl(),
						task.getLocation(), task.getVendorId(), task.getVendorName(), task.getNewVersion(),
						task.getIndexVersion(), task.getContent(), task.getDate(), task.getHash(),
						task.isSpecificChip(), task.getChipSerial(), task.getChipIndex());
			}

		} else if (task.getType() == TaskType.DELETE) {
			delete(task.getUniqueId(), task.isSpecificChip(), task.getChipSerial());
		} else if (task.getType() == TaskType.OFFLINE) {
			if (task.isExecuteScript()) {
				offlineExecuteScript(task.getEntity(), task.getOfflineZip());
			} else {
				offline(task.getEntity(), task.getOfflineZip());
			}
		}
	}

	/**
	 * Installs one component from an offline bundle: the entry named by getZipName is copied out
	 * of the bundle into a temp file, checked against the entity hash, and only then used to
	 * replace the installed files. The temp file is removed in the finally block whether or not
	 * the install succeeds.
	 */
	protected void offline(OfflineEntity entity, File zipFile) throws Exception {
		checkCancel();
		LogUtil.d("------Offline install: " + entity.getFullName());
		setTaskName(Messages.WorkThread_2 + entity.getFullName());
		appendLog(Messages.WorkThread_3 + entity.getFullName());

		String filename = entity.getZipName();

		// The zip name must contain a dot, or substring gets index -1 and throws. For "pkg.zip"
		// the index is 3, giving prefix "MRS_pkg" and suffix ".zip"; the "MRS_" part also
		// guarantees the three-character minimum prefix that File.createTempFile requires.
		int index = filename.lastIndexOf(".");
		String prefix = "MRS_" + filename.substring(0, index);
		String suffix = filename.substring(index, filename.length());

		File tempFile = File.createTempFile(prefix, suffix);
		LogUtil.d("Create tempFile: " + tempFile.getAbsolutePath());

		try {
			ZipExecutor.decompressSpecificFileFromZip(zipFile, tempFile, entity.getZipName());

			// The hash is checked before any existing files are deleted, so a bad entry leaves the
			// current install untouched.
			if (!LocalTool.verifyZipFile(tempFile, entity.getHash())) {
				throw new Exception(Messages.WorkThread_4);
			}

			if (entity.isSpecificChip()) {
				String dstFolder = resolveInstallFolder("Specific_Chip_Folder" + File.separator
						+ entity.getVendorName() + File.separator + entity.getChipSerial());

				File folder = new File(dstFolder);
				folder.mkdirs();

				// The plugins subfolder is passed both to the in-use check and to the delete, so
				// the chip's plugin jars survive the clearing of the folder.
				Path excludeResource = new File(folder, "plugins").toPath();
				Path rootDir = folder.toPath();
				NioFileUtil.checkFilesInUse(folder.toPath(), excludeResource, rootDir);

				// The jar list has to be taken before the folder is cleared and unpacked, because
				// it is later compared with the new jar list to work out which jars are new.
				File[] oldPlugins = listExistPlugins(dstFolder);
				oldPlugins = handleOldPlugins(oldPlugins, tempFile, dstFolder);

				if (folder.exists()) {
					deleteFolderContent(folder, null, excludeResource);
				}

				// This variant does not overwrite existing files, which matters here because the
				// plugins folder was kept.
				if (!ZipExecutor.decompressZipNotOverWrite(tempFile, dstFolder)) {
					throw new Exception(Messages.WorkThread_23);
				}

				updateSpecificChipPluginsAndModifyConfigurationFile(oldPlugins, dstFolder);

			} else {
				String dstFolder = resolveInstallFolder(entity.getLocation());
				File dstFile = new File(dstFolder);
				dstFile.mkdirs();

				NioFileUtil.checkFilesInUse(dstFile.toPath());
				// For the one component whose name matches ExcludeComponents.C_CommunicationLib,
				// files that fail to delete are logged and skipped; for any other component the
				// first failure aborts the install.
				deleteFolderContent(dstFile, null, shouldIngoreDeleteException(entity.getName()));
				if (!ZipExecutor.decompressZip(tempFile, dstFolder)) {
					throw new Exception(Messages.WorkThread_23);
				}
			}

			ComponentInfo newInfo = createNewInfo(entity.getId(), entity.getName(), entity.getLocation(),
					entity.getVendorId(), entity.getVendorName(), entity.getVersion(), entity.getIndexVersion(),
					entity.getContent(), entity.getDate(), entity.isSpecificChip(), entity.getChipSerial(),
					entity.getChipIndex());
			LogUtil.d(newInfo.toString());

			// The stored location is the entity's own location even for a chip-specific component,
			// and the record's unique id comes from createNewInfo, not from entity.getUniqueID.
			ComponentManager.getInstance().modifyComponent(entity.getUniqueID(), newInfo, true);

			appendLog(Messages.WorkThread_5);
		} finally {
			if (tempFile != null) {
				tempFile.delete();
			}
		}

	}

	/**
	 * Comparison ignores case; any other name, including one differing only in surrounding spaces,
	 * returns false.
	 */
	private static boolean shouldIngoreDeleteException(String componentName) {
		if (componentName.equalsIgnoreCase(ExcludeComponents.C_CommunicationLib)) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the install path and location by plain concatenation, then normalizes both to absolute
	 * paths and rejects a target outside the base. With base "/opt/app/" and location "../etc" the
	 * target normalizes to "/opt/etc" and is rejected. Because Path.startsWith compares whole name
	 * elements, a base "/opt/app" joined to "x" gives "/opt/appx", which is rejected as well.
	 */
	private static String resolveInstallFolder(String location) throws Exception {
		String base = PathUtil.getInstallPath();
		String dstFolder = base + location;
		Path basePath = new File(base).getAbsoluteFile().toPath().normalize();
		Path dstPath = new File(dstFolder).getAbsoluteFile().toPath().normalize();
		if (!dstPath.startsWith(basePath)) {
			throw new Exception("Invalid installation directory: " + dstFolder);
		}
		return dstFolder;
	}

	/**
	 * Builds the display name as vendor_name, or just name when the vendor is null or empty. One
	 * combined name is mapped to a different fixed string.
	 */
	private String getFullName(String vendorName, String name) {
		if (vendorName == null || "".equals(vendorName)) {
			return name;
		}

		String originName = vendorName + "_" + name;
		if ("WCH_Firmware".equals(originName)) {
			originName = "WCH_LinkFirmware";
		}
		return originName;
	}

	/**
	 * Replaces an installed component with a downloaded package. For a chip-specific component the
	 * incoming location is replaced with the chip folder path, and that path is also what gets
	 * stored in the updated record.
	 */
	protected void update(String uniqueId, String id, String name, String filename, String url, String location,
			String vendorId, String vendorName, String newVersion, String indexVersion, String content, Date date,
			String hash, boolean isSpecificChip, String chipSerial, int chipIndex) throws Exception {
		checkCancel();
		LogUtil.d("------Update: " + getFullName(vendorName, name));
		setTaskName(Messages.WorkThread_7 + getFullName(vendorName, name));
		appendLog(Messages.WorkThread_8 + getFullName(vendorName, name));

		if (isSpecificChip) {
			location = "Specific_Chip_Folder" + File.separator + vendorName + File.separator + chipSerial;
		}

		String dstFolder = resolveInstallFolder(location);
		File folder = new File(dstFolder);

		LogUtil.d("---->" + folder.getAbsolutePath());

		// A missing install folder is created rather than treated as an error, so an update also
		// works when the directory was removed by hand.
		if (folder.exists() == false) {
			LogUtil.d("The component's installation directory " + String.format("(%s)", dstFolder) + " does not exist!");
			folder.mkdirs();
		}

		if (isSpecificChip == false) {
			NioFileUtil.checkFilesInUse(folder.toPath());
			downloadAndDecompress(filename, url, dstFolder, hash, shouldIngoreDeleteException(name));
		} else {

			Path excludeResource = new File(folder, "plugins").toPath();
			Path rootDir = folder.toPath();
			NioFileUtil.checkFilesInUse(folder.toPath(), excludeResource, rootDir);

			// list jars contained in plugins dir
			File[] oldPlugins = listExistPlugins(dstFolder);
			// Returns the old jar list with any jar that the package overwrites removed, so the
			// configuration step below treats overwritten jars as new and adds them again.
			oldPlugins = downloadAndDecompressForSpecificChip(filename, url, dstFolder, hash, excludeResource,
					oldPlugins);

			// update plugins if necessary
			updateSpecificChipPluginsAndModifyConfigurationFile(oldPlugins, dstFolder);
		}

		ComponentInfo newInfo = createNewInfo(id, name, location, vendorId, vendorName, newVersion, indexVersion,
				content, date, isSpecificChip, chipSerial, chipIndex);
		ComponentManager.getInstance().modifyComponent(uniqueId, newInfo, true);

		appendLog(Messages.WorkThread_11);
	}

	/**
	 * Installs a new component. An existing target folder is only logged; the install still clears
	 * and unpacks into it.
	 */
	protected void add(String uniqueId, String id, String name, String filename, String url, String location,
			String vendorId, String vendorName, String newVersion, String indexVersion, String content, Date date,
			String hash, boolean isSpecificChip, String chipSerial, int chipIndex) throws Exception {
		checkCancel();
		LogUtil.d("------Add: " + getFullName(vendorName, name));
		setTaskName(Messages.WorkThread_12 + getFullName(vendorName, name));
		appendLog(Messages.WorkThread_13 + getFullName(vendorName, name));

		if (isSpecificChip) {
			location = "Specific_Chip_Folder" + File.separator + vendorName + File.separator + chipSerial;
		}

		String dstFolder = resolveInstallFolder(location);

		File file = new File(dstFolder);

		if (file.exists()) {
			LogUtil.d("The component's installation directory " + String.format("(%s)", dstFolder)
					+ " already exist! You need to delete it manually and try to repeat this operation again");
		}

		if (isSpecificChip == false) {
			NioFileUtil.checkFilesInUse(file.toPath());

			// Any failure while downloading, unpacking or registering removes the whole target
			// folder and rethrows the error; if that cleanup itself fails, a new exception with
			// the cleanup's message is thrown instead of the original.
			try {
				downloadAndDecompress(filename, url, dstFolder, hash, shouldIngoreDeleteException(name));

				ComponentInfo newInfo = createNewInfo(id, name, location, vendorId, vendorName, newVersion,
						indexVersion, content, date, isSpecificChip, chipSerial, chipIndex);
				// Uses addComponent here, whereas update and the script paths use modifyComponent.
				ComponentManager.getInstance().addComponent(uniqueId, newInfo, true);

				appendLog(Messages.WorkThread_16);

			} catch (Exception e) {
				LogUtil.d("Add Exception:" + e.getMessage());
				try {
					NioFileUtil.delete(file.toPath());
				} catch (Exception e1) {
					throw new Exception(e1.getMessage());
				}

				throw e;
			}
		} else {
			Path excludeResource = new File(file, "plugins").toPath();
			Path rootDir = new File(dstFolder).toPath();
			NioFileUtil.checkFilesInUse(file.toPath(), excludeResource, rootDir);

			// list jars contained in plugins dir
			File[] oldPlugins = listExistPlugins(dstFolder);
			try {
				oldPlugins = downloadAndDecompressForSpecificChip(filename, url, dstFolder, hash, excludeResource,
						oldPlugins);

				// update plugins if necessary
				updateSpecificChipPluginsAndModifyConfigurationFile(oldPlugins, dstFolder);

				ComponentInfo newInfo = createNewInfo(id, name, location, vendorId, vendorName, newVersion,
						indexVersion, content, date, isSpecificChip, chipSerial, chipIndex);
				ComponentManager.getInstance().addComponent(uniqueId, newInfo, true);

				appendLog(Messages.WorkThread_16);

			} catch (Exception e) {
				LogUtil.d("Add Exception:" + e.getMessage());
				try {
					NioFileUtil.delete(file.toPath());
				} catch (Exception e1) {
					throw new Exception(e1.getMessage());
				}

				throw e;
			}

		}

	}

	/**
	 * Sequence is download, cancel check, hash check, cancel check, clear the folder, unpack.
	 * Verifying before clearing keeps the previous install intact when the download is bad or was
	 * canceled.
	 */
	protected void downloadAndDecompress(String filename, String url, String dstFolder, String hash,
			boolean ingoreDeleteException) throws Exception {
		checkCancel();
		appendLog(Messages.WorkThread_17);

		int index = filename.lastIndexOf(".");
		String prefix = "MRS_" + filename.substring(0, index);
		String suffix = filename.substring(index, filename.length());

		LogUtil.d("prefix:" + prefix + " suffix:" + suffix);

		File compressZipFile = File.createTempFile(prefix, suffix);

		LogUtil.d("Create tempFile:" + compressZipFile.getAbsolutePath());

		try {
			// A false result is split into two messages: one when the failure came from cancel,
			// another for any other download failure.
			if (!download(compressZipFile, url)) {
				if (compressZipFile != null && compressZipFile.exists()) {
					// not used tempFile delete right now
					compressZipFile.delete();
				}
				if (isCanceled) {
					throw new Exception(Messages.WorkThread_19);
				}
				throw new Exception(Messages.WorkThread_20);
			} else {
				checkCancel();

				if (!LocalTool.verifyZipFile(compressZipFile, hash)) {
					throw new Exception(Messages.WorkThread_21);
				}

				checkCancel();

				File folder = new File(dstFolder);
				if (folder.exists()) {
					deleteFolderContent(folder, null, ingoreDeleteException);
				}

				appendLog(Messages.WorkThread_22);

				// Unlike the chip-specific path this uses decompressZip, since the folder was
				// fully cleared first.
				if (!ZipExecutor.decompressZip(compressZipFile, dstFolder)) {
					throw new Exception(Messages.WorkThread_23);
				}
			}

		} finally {
			if (compressZipFile != null && compressZipFile.exists()) {
				// 删除下载的压缩包 after used tempFile delete right now
				compressZipFile.delete();
				// Setting the local to null has no effect outside this method; the delete call
				// above is what removes the file.
				compressZipFile = null;
			}
		}
	}

	/**
	 * Same steps as downloadAndDecompress, but it reconciles the old jar list against the zip
	 * before clearing, clears with notDeletedFile excluded, and unpacks without overwriting. The
	 * returned array is what the caller must pass on to the configuration update.
	 */
	protected File[] downloadAndDecompressForSpecificChip(String filename, String url, String dstFolder, String hash,
			Path notDeletedFile, File[] oldPlugins) throws Exception {
		checkCancel();
		appendLog(Messages.WorkThread_17);

		int index = filename.lastIndexOf(".");
		String prefix = "MRS_" + filename.substring(0, index);
		String suffix = filename.substring(index, filename.length());

		LogUtil.d("prefix:" + prefix + " suffix:" + suffix);

		File compressZipFile = File.createTempFile(prefix, suffix);

		LogUtil.d("Create tempFile:" + compressZipFile.getAbsolutePath());

		try {
			if (!download(compressZipFile, url)) {
				if (compressZipFile != null && compressZipFile.exists()) {
					// not used tempFile delete right now
					compressZipFile.delete();
				}
				if (isCanceled) {
					throw new Exception(Messages.WorkThread_19);
				}
				throw new Exception(Messages.WorkThread_20);
			} else {
				checkCancel();

				if (!LocalTool.verifyZipFile(compressZipFile, hash)) {
					throw new Exception(Messages.WorkThread_21);
				}

				oldPlugins = handleOldPlugins(oldPlugins, compressZipFile, dstFolder);

				checkCancel();

				File folder = new File(dstFolder);
				if (folder.exists()) {
					deleteFolderContent(folder, null, notDeletedFile);
				}

				appendLog(Messages.WorkThread_22);

				if (!ZipExecutor.decompressZipNotOverWrite(compressZipFile, dstFolder)) {
					throw new Exception(Messages.WorkThread_23);
				}

			}

		} finally {
			if (compressZipFile != null && compressZipFile.exists()) {
				// 删除下载的压缩包 after used tempFile delete right now
				compressZipFile.delete();
				compressZipFile = null;
			}
		} // try

		return oldPlugins;
	}

	/**
	 * Downloads a script package, verifies its hash and hands the zip to JavaScriptFileExecutor;
	 * nothing is unpacked into the install tree by this method.
	 */
	protected void downloadAndExecuteScript(String filename, String url, String hash) throws Exception {
		checkCancel();
		appendLog(Messages.WorkThread_24);

		int index = filename.lastIndexOf(".");
		String prefix = "MRS_" + filename.substring(0, index);
		String suffix = filename.substring(index, filename.length());

		LogUtil.d("prefix:" + prefix + " suffix:" + suffix);

		File compressZipFile = File.createTempFile(prefix, suffix);

		LogUtil.d("Create tempFile:" + compressZipFile.getAbsolutePath());

		// The finally block deletes the temp zip on every path, including a failed or canceled
		// download.
		try {
			if (!download(compressZipFile, url)) {
				if (isCanceled) {
					throw new Exception(Messages.WorkThread_26);
				}
				throw new Exception(Messages.WorkThread_27);
			} else {
				checkCancel();

				if (!LocalTool.verifyZipFile(compressZipFile, hash)) {
					throw new Exception(Messages.WorkThread_28);
				}

				checkCancel();

				appendLog(Messages.WorkThread_29);

				JavaScriptFileExecutor.executeZip(compressZipFile);
			}
		} finally {
			// The downloaded zip is deleted whatever the outcome.
			compressZipFile.delete();
		}
	}

	/**
	 * Deletes each direct child of the folder, skipping a child whose name equals filter; a null
	 * filter means every child. With ingoreException true, each failed delete is logged and the
	 * loop moves on; otherwise the first failure stops the loop with a wrapped message.
	 */
	private void deleteFolderContent(File folder, final String filter, boolean ingoreException) throws Exception {
		if (folder.exists() == false) {
			LogUtil.d("file not exist!");
		}
		File[] files = folder.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (filter == null) {
					return true;
				} else {
					return !name.equals(filter);
				}
			}
		});
		for (int i = 0; i < files.length; i++) {
			File f = files[i];

			if (ingoreException == true) {
				try {
					NioFileUtil.delete(f.toPath());
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
					continue;
				}
			} else {
				try {
					NioFileUtil.delete(f.toPath());
				} catch (Exception e) {
					throw new Exception("Failed to delete " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Same listing as the boolean overload, but every child is deleted through NioFileUtil with
	 * excludedFile passed along, and any failure is rethrown with its message.
	 */
	private void deleteFolderContent(File folder, final String filter, Path excludedFile) throws Exception {
		if (folder.exists() == false) {
			LogUtil.d("file not exist!");
		}
		File[] files = folder.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (filter == null) {
					return true;
				} else {
					return !name.equals(filter);
				}
			}
		});
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			try {
				NioFileUtil.delete(f.toPath(), excludedFile);
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
		}
	}

	/**
	 * Removes an installed component and its record. Name and vendor are read from
	 * ComponentManager before the record is deleted, and for a chip-specific component that
	 * queried vendor builds the folder path.
	 */
	protected void delete(String uniqueId, boolean isSpecificChip, String chipSerial) throws Exception {
		checkCancel();
		
		String name = ComponentManager.getInstance().queryName(uniqueId);
		String vendor = ComponentManager.getInstance().queryVendor(uniqueId);
		
		setTaskName(Messages.WorkThread_30 + getFullName(vendor, name));
		appendLog(Messages.WorkThread_31 + getFullName(vendor, name));

		ComponentInfo cInfo = ComponentManager.getInstance().queryComponent(uniqueId);
		// A missing record is an error, as is a missing install folder below; in both cases
		// nothing is deleted and the record stays.
		if (cInfo == null) {
			throw new Exception(Messages.WorkThread_32);
		}

		String location = null;

		if (cInfo.isSpecificChip()) {
			location = "Specific_Chip_Folder" + File.separator + vendor + File.separator + cInfo.getChipSerial();
		} else {
			location = cInfo.getLocation();
		}

		String dstFolder = resolveInstallFolder(location);
		File file = new File(dstFolder);
		if (file.exists() == false) {
			throw new Exception("The component's installation directory " + String.format("(%s)", dstFolder)
					+ " does not exist!");
		}

		if (cInfo.isSpecificChip()) {
			Path excludeResource = new File(file, "plugins").toPath();
			Path rootDir = file.toPath();
			NioFileUtil.checkFilesInUse(file.toPath(), excludeResource, rootDir);

			// Configuration entries for the plugin jars are removed before the files are cleared,
			// while the jars are still there to be listed.
			deleteSpecificChipPluginsAndModifyConfigurationFile(dstFolder);
			deleteFolderContent(file, null, excludeResource);

		} else {
			NioFileUtil.checkFilesInUse(file.toPath());
			NioFileUtil.delete(file.toPath());
		}

		// The record is dropped only after the files were removed without an exception.
		ComponentManager.getInstance().deleteComponent(uniqueId);

		appendLog(Messages.WorkThread_35);
	}

	/**
	 * Expects the temp file to exist already, as File.createTempFile leaves it; any exception from
	 * the transfer is printed and turned into false.
	 */
	private boolean download(File tempFile, String url) {
		if (tempFile.exists() == false) {
			LogUtil.d("TempFile not exist!");
			return false;
		}

		try {
			return realDownload(url, tempFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	private boolean download(String name, String url, String dstFolder) {

		File file = new File(dstFolder + File.separator + name);

		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}

		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			return realDownload(url, file);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true only when the server answered successfully, the whole body was written and no
	 * cancel happened. A request exception, a null or unsuccessful response, a stream error or a
	 * cancel all give false instead of throwing.
	 */
	private boolean realDownload(String url, File dstFile) {
		LogUtil.d("Download-->" + url);

		LogUtil.d("Save to -->" + dstFile.getAbsolutePath());

		try {
			downloadResponse = NetClient.getInstance().downloadComponent(url);
			if (downloadResponse != null) {
				LogUtil.d(downloadResponse.toString());
			}
		} catch (Exception e1) {
			LogUtil.d("request exception: " + e1.getMessage());
			return false;
		}

		if (downloadResponse == null || downloadResponse.isSuccessful() == false) {
			return false;
		} else {
			byte[] buf = new byte[2048];
			int len = 0;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				DownloadProgressLog progressLog = new DownloadProgressLog();
				int count = 0;
				is = downloadResponse.body().byteStream();
				long total = downloadResponse.body().contentLength();

				LogUtil.d("File total-->" + total);

				fos = new FileOutputStream(dstFile);

				convertProgressToLog(progressLog, count, total);

				// Reads in 2048-byte chunks and checks the cancel flag before writing each one, so
				// after a cancel the file is left partly written and the method returns false.
				while ((len = is.read(buf)) != -1) {
					if (isCanceled) {
						break;
					}
					count += len;
					convertProgressToLog(progressLog, count, total);
					fos.write(buf, 0, len);
				}
				fos.flush();
				if (isCanceled) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				LogUtil.d("stream exception:" + e.getMessage());
				return false;
			} finally {
				// Input stream, output file and response are all closed here on every path once
				// the response was successful.
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
					if (downloadResponse != null) {
						downloadResponse.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Progress lines appear only for bodies over 30 MiB, that is 31457280 bytes. When the length
	 * is unknown, contentLength is -1, so no progress is logged. A negative value from
	 * DownloadProgressLog means no line is written for that call.
	 */
	private void convertProgressToLog(DownloadProgressLog progressLog, int count, long total) {
		// only report progress for downloads larger than 30 MiB
		if (total > 30 * 1024 * 1024) {
			int p = progressLog.getProgress(count, total);
			if (p >= 0) {
				appendLog(String.format(Messages.WorkThread_36, Integer.valueOf(p)));
			}
		}
	}

	/**
	 * Callbacks through which subclasses receive the current task title, progress and log lines;
	 * this class only calls setTaskName and appendLog.
	 */
	public abstract void setTaskName(String taskName);

	public abstract void progressWork(int progress);

	public abstract void appendLog(String log);

	public abstract void appendErrorLog(String log);

	/**
	 * Builds the record stored by ComponentManager. The unique id is always vendorId_id, e.g.
	 * vendor "V1" and id "42" give "V1_42", independent of the uniqueId key the callers pass to
	 * ComponentManager, and a null content is stored as an empty string.
	 */
	private ComponentInfo createNewInfo(String id, String name, String location, String vendorId, String vendorName,
			String newVersion, String indexVersion, String content, Date date, boolean isSpecificChip,
			String chipSerial, int chipIndex) {
		ComponentInfo componentInfo = new ComponentInfo();
		componentInfo.setId(id);
		componentInfo.setName(name);
		componentInfo.setLocation(location);
		componentInfo.setVendorId(vendorId);
		componentInfo.setVendorName(vendorName);
		componentInfo.setVersion(newVersion);
		componentInfo.setIndexVersion(indexVersion);
		componentInfo.setDate(date);
		componentInfo.setContent(content == null ? "" : content);
		componentInfo.setUniqueID(vendorId + "_" + id);
		componentInfo.setChipSerial(chipSerial);
		componentInfo.setSpecificChip(isSpecificChip);
		componentInfo.setChipIndex(chipIndex);
		return componentInfo;
	}

	/**
	 * Handles ADD and UPDATE tasks whose package is a script. Chip-specific components are
	 * rejected after the task name is set, and the record is written with modifyComponent for both
	 * types.
	 */
	private void executeScript(TaskType taskType, String uniqueId, String id, String name, String filename, String url,
			String location, String vendorId, String vendorName, String newVersion, String indexVersion, String content,
			Date date, String hash, boolean isSpecificChip, String chipSerial, int chipIndex) throws Exception {
		checkCancel();
		if (taskType == TaskType.UPDATE) {
			setTaskName(Messages.WorkThread_38 + getFullName(vendorName, name));
			appendLog(Messages.WorkThread_39 + getFullName(vendorName, name));
		} else if (taskType == TaskType.ADD) {
			setTaskName(Messages.WorkThread_40 + getFullName(vendorName, name));
			appendLog(Messages.WorkThread_41 + getFullName(vendorName, name));
		}

		if (isSpecificChip) {
			throw new Exception("Specific chip component not support script");
		}

		downloadAndExecuteScript(filename, url, hash);
		ComponentInfo newInfo = createNewInfo(id, name, location, vendorId, vendorName, newVersion, indexVersion,
				content, date, isSpecificChip, chipSerial, chipIndex);
		ComponentManager.getInstance().modifyComponent(uniqueId, newInfo, true);
		if (taskType == TaskType.UPDATE) {
			appendLog(Messages.WorkThread_42);
		} else if (taskType == TaskType.ADD) {
			appendLog(Messages.WorkThread_43);
		}
	}

	/**
	 * Offline counterpart of executeScript. The chip-specific check sits inside the try block so
	 * the temp file is still deleted when it throws.
	 */
	protected void offlineExecuteScript(OfflineEntity entity, File zipFile) throws Exception {
		checkCancel();
		LogUtil.d("------Offline install: " + entity.getFullName());
		setTaskName(Messages.WorkThread_44 + entity.getFullName());
		appendLog(Messages.WorkThread_45 + entity.getFullName());

		String filename = entity.getZipName();

		// 创建临时的压缩文件
		// 创建一个临时文件
		int index = filename.lastIndexOf(".");
		String prefix = "MRS_" + filename.substring(0, index);
		String suffix = filename.substring(index, filename.length());

		File tempFile = File.createTempFile(prefix, suffix);

		LogUtil.d("Create tempFile: " + tempFile.getAbsolutePath());

		try {

			if (entity.isSpecificChip()) {
				throw new Exception("Specific chip component not support script");
			}
			ZipExecutor.decompressSpecificFileFromZip(zipFile, tempFile, entity.getZipName());

			if (!LocalTool.verifyZipFile(tempFile, entity.getHash())) {
				throw new Exception(Messages.WorkThread_46);
			}

			JavaScriptFileExecutor.executeZip(tempFile);

			ComponentInfo newInfo = createNewInfo(entity.getId(), entity.getName(), entity.getLocation(),
					entity.getVendorId(), entity.getVendorName(), entity.getVersion(), entity.getIndexVersion(),
					entity.getContent(), entity.getDate(), entity.isSpecificChip(), entity.getChipSerial(),
					entity.getChipIndex());
			LogUtil.d(newInfo.toString());

			ComponentManager.getInstance().modifyComponent(entity.getUniqueID(), newInfo, true);

			appendLog(Messages.WorkThread_47);
		} finally {
			if (tempFile != null) {
				tempFile.delete();
			}
		}
	}

	/**
	 * Lists only the .jar files directly inside the plugins subfolder. A missing folder or a
	 * failed listing gives an empty array, never null.
	 */
	private static File[] listExistPlugins(String specificChipFolderFullPath) {
		String specificChipPluginsFolder = specificChipFolderFullPath + File.separator + "plugins";

		File file = new File(specificChipPluginsFolder);
		if (file.exists() == false) {
			return new File[0];
		}
		File[] jars = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(".jar")) {
					return true;
				}
				return false;
			}
		});
		return jars == null ? new File[0] : jars;
	}

	/**
	 * Compares the current jars with the old list by absolute path: jars not in the old list are
	 * new. Entries for every old jar are removed from the configuration profile and entries for
	 * every new jar are added. Any failure throws; otherwise the result is true.
	 */
	private static boolean updateSpecificChipPluginsAndModifyConfigurationFile(File[] oldPlugins,
			String specificChipFolderFullPath) throws Exception {
		String specificChipPluginsFolder = specificChipFolderFullPath + File.separator + "plugins";

		File file = new File(specificChipPluginsFolder);

		String eclipse = PathUtil.getInstallPath();

		if (file.exists() == false) {
			return true;
		}
		File[] jars = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(".jar")) {
					return true;
				}
				return false;
			}
		});

		if (jars.length == 0) {
			return true;
		}

		List<File> newPlugins = new ArrayList<>();

		for (int i = 0; i < jars.length; i++) {
			boolean isNew = true;
			for (int j = 0; j < oldPlugins.length; j++) {
				if (jars[i].getAbsolutePath().equals(oldPlugins[j].getAbsolutePath())) {
					isNew = false;
					break;
				}
			}

			if (isNew) {
				newPlugins.add(jars[i]);
			}
		}

		// With no old jars and no new jars there is nothing to change, so the restart flag stays
		// untouched.
		if (oldPlugins.length == 0 && newPlugins.size() == 0) {
			return true;
		}

		for (int i = 0; i < oldPlugins.length; i++) {
			// Strips the install path and turns backslashes into slashes; for install path
			// "C:\App\" and jar "C:\App\Specific_Chip_Folder\V\S\plugins\a.jar" the entry is
			// "Specific_Chip_Folder/V/S/plugins/a.jar".
			String relative = oldPlugins[i].getAbsolutePath().replace(eclipse, "").replace("\\", "/");
			boolean ret = CalculateComponentsVersionUtil.modifyConfigurationProfile_delete(relative, false);

			if (ret == false) {
				throw new Exception("Failed to remove old plugin:" + relative);
			}
		}

		for (int i = 0; i < newPlugins.size(); i++) {
			String relative = newPlugins.get(i).getAbsolutePath().replace(eclipse, "").replace("\\", "/");
			boolean ret = CalculateComponentsVersionUtil.modifyConfigurationProfile_add(relative);

			if (ret == false) {
				throw new Exception("Failed to add or update plugin:" + relative);
			}
		}

		// The restart flag is raised only after every removal and addition succeeded.
		ComponentUpgradeDialog.SPECIFIC_CHIP_RESTART = true;

		return true;
	}

	/**
	 * Removes configuration entries for every jar in the chip's plugins folder. Returns true at
	 * once when the folder is missing or holds no jars.
	 */
	private static boolean deleteSpecificChipPluginsAndModifyConfigurationFile(String specificChipFolderFullPath)
			throws Exception {
		String specificChipPluginsFolder = specificChipFolderFullPath + File.separator + "plugins";

		File file = new File(specificChipPluginsFolder);

		String eclipse = PathUtil.getInstallPath();

		if (file.exists() == false) {
			return true;
		}
		File[] jars = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.endsWith(".jar")) {
					return true;
				}
				return false;
			}
		});

		if (jars.length == 0) {
			return true;
		}

		// Here the restart flag is raised before the removals, so it stays set even when a removal
		// throws.
		ComponentUpgradeDialog.SPECIFIC_CHIP_RESTART = true;

		for (int i = 0; i < jars.length; i++) {
			String relative = jars[i].getAbsolutePath().replace(eclipse, "").replace("\\", "/");
			boolean ret = CalculateComponentsVersionUtil.modifyConfigurationProfile_delete(relative, false);

			if (ret == false) {
				throw new Exception("Failed to remove plugin:" + relative);
			}
		}

		return true;
	}

	/**
	 * Drops every old jar whose absolute path appears in the list ZipExecutor returns for this zip
	 * and folder. When that list is null or empty, the input array is returned as is; otherwise a
	 * new array with the remaining jars is built.
	 */
	private static File[] handleOldPlugins(File[] oldFiles, File srcZipFile, String dstFolder) {
		List<File> existFiles = ZipExecutor.walkThroughZipFindExistFileResources(srcZipFile, dstFolder);

		if (existFiles == null || existFiles.size() == 0) {
			return oldFiles;
		}

		List<File> list = new ArrayList<>();

		// search not overwritten files

		for (int i = 0; i < oldFiles.length; i++) {

			boolean exist = false;

			for (int j = 0; j < existFiles.size(); j++) {
				if (existFiles.get(j).getAbsolutePath().equals(oldFiles[i].getAbsolutePath())) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				list.add(oldFiles[i]);
			}
		}

		return list.toArray(new File[list.size()]);
	}
}
