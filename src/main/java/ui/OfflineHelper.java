/*
 * Reads the install list from an offline package zip, filters its entries against the local
 * version and the installed components, reports problems in dialogs and, once the user confirms,
 * opens a ComponentUpgradeDialog. startComponentOfflineUpdate clears the static entities list and
 * calls getInformation to extract and parse the content file. checkContentValid then fills
 * entities, which are turned into work tasks for the dialog. The return value is the dialog's
 * code, or -1 when no entry was accepted or the user declined.
 */
package ui;

import beans.OfflineEntity;
import beans.OfflineInstallList;

import constant.LocationConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import script.ZipExecutor;

import storage.ComponentInfo;
import storage.ComponentManager;

import tools.LocalTool;
import tools.ShellUtil;
import tools.VersionCompare;

import ui.other.WorkTaskUtil;

import utils.LogUtil;
import utils.MessageDialogUtil;

public class OfflineHelper {
	/**
	 * Accepted entries, shared between checkContentValid and the dialog creation; cleared at each
	 * start so that entries from an earlier package do not remain.
	 */
	private static List<OfflineEntity> entities = new ArrayList<OfflineEntity>();

	/**
	 * A null or missing path throws before anything is read; parse and validation errors also
	 * propagate as exceptions.
	 */
	public static int startComponentOfflineUpdate(String zipPath) throws Exception {
		entities.clear();

		if (zipPath == null || !new File(zipPath).exists()) {
			throw new Exception(Messages.OfflineHelper_0);
		}

		File srcZipFile = new File(zipPath);
		OfflineInstallList eInstallList = getInformation(srcZipFile);
		boolean result = checkContentValid(eInstallList);
		if (result) {
			ComponentUpgradeDialog dialog = new ComponentUpgradeDialog(ShellUtil.getActivedShell(), WorkTaskUtil.fromOfflineEntity(entities, srcZipFile));
			return dialog.open();
		} else {
			return -1;
		}
	}

	private static OfflineInstallList getInformation(File srcZipFile) throws Exception {
		// Only the content file is extracted to a temp file, which is deleted after it has been
		// parsed, or when that fails.
		File temp = File.createTempFile("mrs_script", ".tmp");
		LogUtil.d(temp.getAbsolutePath());
		try {
			boolean ret = ZipExecutor.decompressSpecificFileFromZip(srcZipFile, temp, LocationConstant.OFFLINE_CONETNT_FILE);
			if (!ret) {
				throw new Exception(Messages.OfflineHelper_3);
			}
			if (!temp.exists()) {
				throw new Exception(Messages.OfflineHelper_4);
			}
			return LocalTool.readJsonObject(temp, OfflineInstallList.class);
		} finally {
			temp.delete();
		}
	}

	/**
	 * For each entry: null is skipped, invalid goes to error, and an IDE range that excludes the
	 * local version goes to errorMessage. A location held by a different component goes to
	 * warningMessage. Any other entry is accepted and described either as a new install or as an
	 * upgrade from the installed version. Returns false if none were accepted, without asking the
	 * user.
	 */
	private static boolean checkContentValid(OfflineInstallList data) throws Exception {
		if (data.getEntities() == null || data.getEntities().size() == 0) {
			throw new Exception(Messages.OfflineHelper_5);
		}
		String localVersion = LocalTool.getMRSVersion();
		if (localVersion == null) {
			throw new Exception(Messages.OfflineHelper_6);
		}
		
		StringBuilder error = new StringBuilder();
		StringBuilder descriptionMessage = new StringBuilder();
		StringBuilder errorMessage = new StringBuilder();
		StringBuilder warningMessage = new StringBuilder();
		
		for (OfflineEntity offlineEntity : data.getEntities()) {
			if (offlineEntity == null) {
				continue;
			}
			if (!offlineEntity.isValid()) {
				error.append(String.format(Messages.OfflineHelper_7, offlineEntity.getIndentifyName())).append("\r\n");
				continue;
			}
			if (!VersionCompare.isCompatible(localVersion, offlineEntity.getIDEMinVersion(), offlineEntity.getIDEMaxVersion())) {
				errorMessage.append(String.format(Messages.OfflineHelper_9, offlineEntity.getIndentifyName(), offlineEntity.getIDEMinVersion(), offlineEntity.getIDEMaxVersion()))
						.append("\r\n");
				continue;
			}
			boolean occupy = false;
			List<ComponentInfo> infos = ComponentManager.getInstance().queryComponentList();
			if (infos != null) {
				for (ComponentInfo info : infos) {
					// The same location with the same unique id counts as an upgrade of that
					// component, not a conflict.
					if (info.getLocation().equals(offlineEntity.getLocation()) && !info.getUniqueID().equals(offlineEntity.getUniqueID())) {
						warningMessage.append(String.format(Messages.OfflineHelper_11, offlineEntity.getIndentifyName(), info.getIndentifyName())).append("\r\n");
						occupy = true;
						break;
					}
				}
			}
			if (occupy) {
				continue;
			}
			entities.add(offlineEntity);
			ComponentInfo info = ComponentManager.getInstance().queryComponent(offlineEntity.getUniqueID());
			// A null result means the component is not installed, so the description lists only
			// the new version.
			if (info == null) {
				descriptionMessage.append(String.format(Messages.OfflineHelper_13, offlineEntity.getIndentifyName(), offlineEntity.getVersion())).append("\r\n");
			} else {
				descriptionMessage.append(String.format(Messages.OfflineHelper_15, offlineEntity.getIndentifyName(), info.getVersion(), offlineEntity.getVersion())).append("\r\n");
			}
		}
		
		String errorText = error.toString();
		if (errorText != null && !"".equals(errorText)) {
			MessageDialogUtil.e(ShellUtil.getActivedShell(), errorText);
		}
		
		String errorString = errorMessage.toString();
		if (errorString != null && !"".equals(errorString)) {
			// Incompatibility messages are prefixed with the local version, so the user can
			// compare it with each listed range.
			String localVersionMessage = String.format(Messages.OfflineHelper_1, localVersion);
			MessageDialogUtil.e(ShellUtil.getActivedShell(), localVersionMessage + errorString);
		}
		
		String warningText = warningMessage.toString();
		if (warningText != null && !"".equals(warningText)) {
			MessageDialogUtil.w(ShellUtil.getActivedShell(), warningText);
		}
		
		if (entities.size() == 0) {
			return false;
		}
		
		String infoString = descriptionMessage.toString();
		return MessageDialogUtil.q(ShellUtil.getActivedShell(), infoString);
	}
}
