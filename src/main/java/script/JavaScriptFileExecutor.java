/*
 * Applies a zip package to the install folder. order.json is extracted to a temporary file and
 * parsed into a JavaScriptFileFormat, then its delete, copy, move and add lists run in that order.
 * Each instruction path is appended to installPath and passed through inInstallPath before use,
 * and add entries are taken from the same zip through ZipExecutor. installPath is static state set
 * by executeZip, so execute and checkInUseorExist read whatever the last executeZip call stored.
 * The first exception stops processing, and steps already done stay done.
 */
package script;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import tools.LocalTool;
import tools.PathUtil;

import utils.LogUtil;
import utils.NioFileUtil;

public class JavaScriptFileExecutor {
	/**
	 * Relative paths are concatenated onto this with no separator added, so "/opt/app" + "lib"
	 * gives "/opt/applib"; the separator must come from one side or the other.
	 */
	private static String installPath = "";

	/**
	 * 通过执行order.json文件中的一些设定对本地文件夹文件进行删除、复制、移动、添加
	 *
	 * @param srcZipFile
	 *            传入一个压缩文件（*.zip），压缩文件包含order.json和需要插入的文件、文件夹
	 * @throws Exception
	 */
	public static void executeZip(File srcZipFile) throws Exception {
		if (srcZipFile == null || !srcZipFile.exists()) {
			throw new Exception(String.format(Messages.JavaScriptFileExecutor_0,
					srcZipFile == null ? null : srcZipFile.getAbsolutePath()));
		}
		LogUtil.d("JavaScriptFileExecutor--->" + srcZipFile.getAbsolutePath());
		if (!srcZipFile.canRead()) {
			throw new Exception(String.format(Messages.JavaScriptFileExecutor_1, srcZipFile.getAbsolutePath()));
		}
		installPath = PathUtil.getInstallPath();
		// The temp file exists before extraction, so ZipExecutor writes into it without creating
		// it, and the finally block below removes it whether or not execution succeeds.
		File scriptFile = File.createTempFile("common_", ".json");
		try {
			if (!ZipExecutor.decompressSpecificFileFromZip(srcZipFile, scriptFile, "order.json")) {
				throw new Exception(Messages.JavaScriptFileExecutor_2);
			}
			execute(srcZipFile, scriptFile);
		} finally {
			scriptFile.delete();
		}
	}

	/**
	 * Returns the file when it lies inside the install folder, and refuses a path that leads out of
	 * it, such as one with "..".
	 */
	private static File inInstallPath(File file) throws IOException {
		// Canonical forms resolve ".." and symbolic links, and Path.startsWith compares whole name
		// elements. With installPath "/opt/app", "/opt/app/../etc" becomes "/opt/etc" and is
		// refused, and "/opt/application" is not counted as inside. The original, non-canonical
		// file is returned.
		File base = new File(installPath).getCanonicalFile();
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("The path is outside of the install folder: " + file.getPath());
		}
		return file;
	}

	private static void execute(File srcZipFile, File scriptFile) throws Exception {
		if (!scriptFile.exists()) {
			throw new Exception(Messages.JavaScriptFileExecutor_3);
		}

		JavaScriptFileFormat format = LocalTool.readJsonObject(scriptFile, JavaScriptFileFormat.class);
		// The lock probe runs before any change, so a busy folder aborts the whole package with
		// nothing yet deleted.
		checkInUseorExist(format);
		// 处理删除命令
		LogUtil.d("---->Delete");
		List<DeleteEntity> deleteFiles = format.getDelete();
		if (deleteFiles != null) {
			for (int i = 0; i < deleteFiles.size(); i++) {
				String relativePath = deleteFiles.get(i).getDstPath();
				String type = deleteFiles.get(i).getType();
				File file = inInstallPath(new File(installPath + relativePath));
				// Types match case-insensitively; an entry with any other type is skipped
				// silently, though its path was already checked.
				if ("file".equalsIgnoreCase(type)) {
					// A missing target is only logged, not treated as an error.
					if (file.exists()) {
						Files.delete(file.toPath());
					} else {
						LogUtil.d("The file to be deleted " + file.getAbsolutePath() + " not exist!");
					}
				} else if ("folder".equalsIgnoreCase(type)) {
					if (file.exists()) {
						NioFileUtil.delete(file.toPath());
					} else {
						LogUtil.d("The folder to be deleted " + file.getAbsolutePath() + " not exist!");
					}
				}
			}
		}
		// 处理拷贝命令
		LogUtil.d("---->Copy");
		List<MoveEntity> copyFiles = format.getCopy();
		if (copyFiles != null) {
			for (int i = 0; i < copyFiles.size(); i++) {
				String src = installPath + copyFiles.get(i).getSrcPath();
				File srcFile = inInstallPath(new File(src));
				String dst = installPath + copyFiles.get(i).getDstPath();
				File dstFile = inInstallPath(new File(dst));
				String type = copyFiles.get(i).getType();
				if ("file".equalsIgnoreCase(type)) {
					if (!srcFile.exists()) {
						LogUtil.d("The file to be copied " + srcFile.getAbsolutePath() + " not exist!");
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_4, srcFile.getAbsolutePath()));
					}
					// The destination is a folder and the file keeps its name: src "lib/a.jar"
					// with dst "bak/" lands at installPath + "bak/a.jar", replacing any file
					// already there.
					Files.copy(srcFile.toPath(), inInstallPath(new File(dstFile, srcFile.getName())).toPath(),
							StandardCopyOption.REPLACE_EXISTING);

				} else if ("folder".equalsIgnoreCase(type)) {
					if (!srcFile.exists()) {
						LogUtil.d("The folder to be copied " + srcFile.getAbsolutePath() + " not exist!");
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_5, srcFile.getAbsolutePath()));
					}
					NioFileUtil.copyDir(false, srcFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// 处理移动命令
		LogUtil.d("---->Move");
		List<MoveEntity> moveFiles = format.getMove();
		if (moveFiles != null) {
			for (int i = 0; i < moveFiles.size(); i++) {
				String src = installPath + moveFiles.get(i).getSrcPath();
				File srcFile = inInstallPath(new File(src));
				String dst = installPath + moveFiles.get(i).getDstPath();
				File dstFile = inInstallPath(new File(dst));
				String type = moveFiles.get(i).getType();
				if ("file".equalsIgnoreCase(type)) {
					if (!srcFile.exists()) {
						LogUtil.d("The file to be moved " + srcFile.getAbsolutePath() + " not exist!");
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_6, srcFile.getAbsolutePath()));
					}
					Files.move(srcFile.toPath(), inInstallPath(new File(dstFile, srcFile.getName())).toPath(),
							StandardCopyOption.REPLACE_EXISTING);

				} else if ("folder".equalsIgnoreCase(type)) {
					if (!srcFile.exists()) {
						LogUtil.d("The folder to be moved " + srcFile.getAbsolutePath() + " not exist!");
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_7, srcFile.getAbsolutePath()));
					}
					// Same call as in the copy step, except that the first argument is true.
					NioFileUtil.copyDir(true, srcFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// 处理解压命令
		LogUtil.d("---->Add");
		List<AddEntity> addFiles = format.getAdd();
		if (addFiles != null) {
			for (int i = 0; i < addFiles.size(); i++) {
				String type = addFiles.get(i).getType();
				String fileName = addFiles.get(i).getFileName();
				String dstPath = installPath + addFiles.get(i).getDstPath();
				if ("file".equalsIgnoreCase(type)) {
					// fileName is both the entry name in the zip and the path under dstPath, so
					// "conf/a.xml" with dst "cfg" is written to cfg/conf/a.xml.
					if (!ZipExecutor.decompressSpecificFileFromZip(srcZipFile, inInstallPath(new File(new File(dstPath), fileName)),
							fileName)) {
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_8, fileName, dstPath));
					}
				} else if ("folder".equalsIgnoreCase(type)) {
					// Entries under fileName + "/" keep their full names, so with fileName "res"
					// the entry "res/x.png" lands at dstPath/res/x.png.
					if (!ZipExecutor.decompressSpecificFolderFromZip(srcZipFile, inInstallPath(new File(dstPath)).getPath(), fileName)) {
						throw new Exception(String.format(Messages.JavaScriptFileExecutor_9, fileName, dstPath));
					}
				}
			}

		}
	}

	/**
	 * Probes the folders that delete or move will touch by renaming each existing one onto itself.
	 * File.renameTo is platform-dependent, and a false result here throws before any change is
	 * made. Only folder-type delete targets and move sources are probed, and paths are not checked
	 * against the install folder here.
	 */
	public static void checkInUseorExist(JavaScriptFileFormat format) throws Exception {
		// 处理删除命令
		List<DeleteEntity> deleteFiles = format.getDelete();
		format.getAdd();
		// 处理移动命令
		List<MoveEntity> moveFiles = format.getMove();
		if (deleteFiles != null) {
			for (int i = 0; i < deleteFiles.size(); i++) {
				String relativePath = deleteFiles.get(i).getDstPath();
				String type = deleteFiles.get(i).getType();
				File file = new File(installPath + relativePath);
				if ("folder".equalsIgnoreCase(type)) {
					if (file.exists()) {
						if (!file.renameTo(file)) {
							throw new Exception(String.format(Messages.JavaScriptFileExecutor_10, file.getAbsolutePath()));
						}
					}
				}
			}
		}
		if (moveFiles != null) {
			for (int i = 0; i < moveFiles.size(); i++) {

				String type = moveFiles.get(i).getType();
				String src = installPath + moveFiles.get(i).getSrcPath();
				File srcFile = new File(src);
				if ("folder".equalsIgnoreCase(type)) {
					if (srcFile.exists()) {
						if (!srcFile.renameTo(srcFile)) {
							throw new Exception(String.format(Messages.JavaScriptFileExecutor_11, srcFile.getAbsolutePath()));
						}
					}
				}
			}
		}
	}

}
