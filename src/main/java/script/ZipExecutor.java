/*
 * Extracts zip archives to disk in one of four ways: the whole archive with overwriting, the whole
 * archive skipping paths that exist, one named entry into a given file, or every entry under a
 * folder prefix. A further method lists archive files already present in a folder. Entry names are
 * decoded as GBK, and entryTarget places each entry under the destination and refuses names that
 * escape it. The extraction methods first check that the archive exists and ends in .zip or .ZIP,
 * throwing with a Messages text, and each written file or folder gets its entry's modification
 * time.
 */
package script;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import utils.LogUtil;

public class ZipExecutor {
	public static void main(String args[]) {
	}

	/**
	 * The base gets a trailing separator before it is made canonical. With dstFolder "/tmp/out",
	 * the entry "../x" resolves to "/tmp/x" and is refused, while "a/../b" resolves to
	 * "/tmp/out/b" and is allowed. The non-canonical target is returned.
	 */
	private static File entryTarget(String dstFolder, ZipEntry entry) throws IOException {
		File base = new File(dstFolder + File.separator).getCanonicalFile();
		File target = new File(dstFolder + File.separator + entry.getName());
		if (!target.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
		}
		return target;
	}

	/**
	 * 解压Zip到指定的目录
	 *
	 * @param srcZipFile
	 *            压缩文件
	 * @param dstFolder
	 *            目标目录（全路径名）
	 *
	 * @return 返回true表示执行结果成功，反之表示失败
	 */
	@SuppressWarnings("unchecked")
	public static boolean decompressZip(File srcZipFile, String dstFolder) throws Exception {
		if (srcZipFile == null || !srcZipFile.exists()) {
			throw new Exception(String.format(Messages.ZipExecutor_0, srcZipFile.getAbsolutePath()));
		}
		// Only the exact suffixes ".zip" and ".ZIP" pass, so "a.Zip", or a folder named "a.zip",
		// is refused.
		if (!(srcZipFile.isFile() && (srcZipFile.getName().endsWith(".zip") || srcZipFile.getName().endsWith(".ZIP")))) {
			throw new Exception(String.format(Messages.ZipExecutor_3, srcZipFile.getAbsolutePath()));
		}
		// GBK decodes entry names unless an entry's UTF-8 flag is set; try-with-resources closes
		// the archive on every return and throw.
		try (ZipFile zipFile = new ZipFile(srcZipFile, Charset.forName("GBK"))) {
			// The cast is needed because entries() is typed as Enumeration<? extends ZipEntry>.
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
			ZipEntry entry = null;
			while (en.hasMoreElements()) {
				entry = en.nextElement();
				if (entry.isDirectory()) {
					// 如果是文件夹
					File file = entryTarget(dstFolder, entry);
					file.mkdirs();
					file.setLastModified(entry.getLastModifiedTime().toMillis());
				} else {
					// 如果是文件，解压并覆盖同名文件
					File f = entryTarget(dstFolder, entry);
					// Parents are made here because an archive may list a file without its folder
					// entry, or before it.
					if (!f.exists()) {
						String dirs = f.getParent();
						File parentDir = new File(dirs);
						parentDir.mkdirs();
						// A false result aborts the rest of the archive; entries already written
						// stay on disk.
						if (!f.createNewFile()) {
							return false;
						}
					}
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = zipFile.getInputStream(entry);
						// FileOutputStream truncates an existing file, which is how a same-named
						// file gets overwritten.
						fos = new FileOutputStream(f);
						byte[] buf = new byte[1024];
						int count;
						while ((count = is.read(buf)) != -1) {
							fos.write(buf, 0, count);
						}
					} catch (Exception e) {
						LogUtil.d(e.getMessage());
						return false;
					} finally {
						if (is != null) {
							is.close();
							is = null;
						}
						if (fos != null) {
							fos.close();
							fos = null;
						}
					}
					// Set after the streams close, so that no later write replaces the entry's
					// timestamp.
					f.setLastModified(entry.getLastModifiedTime().toMillis());
				}
			}
		}
		return true;
	}

	/**
	 * 遍历zip内部文件，找到所有在dstFolder内已经存在的文件。
	 *
	 * @param srcZipFile zip包
	 * @param dstFolder
	 * 			  需要查找的文件夹
	 * @return 找到的文件列表
	 */
	public static List<File> walkThroughZipFindExistFileResources(File srcZipFile, String dstFolder) {
		// Returns null for a missing or non-zip archive or for any read failure, and an empty list
		// when none of the archive's files exist yet.
		List<File> list=new ArrayList<>();
		if (srcZipFile == null || !srcZipFile.exists()) {
			return null;
		}
		if (!(srcZipFile.isFile() && (srcZipFile.getName().endsWith(".zip") || srcZipFile.getName().endsWith(".ZIP")))) {
			return null;
		}
		try (ZipFile zipFile = new ZipFile(srcZipFile, Charset.forName("GBK"))) {
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
			ZipEntry entry = null;
			while (en.hasMoreElements()) {
				entry = en.nextElement();
				if (!entry.isDirectory()) {
					// Directory entries are skipped, and names are joined to dstFolder directly
					// without entryTarget; these files are only tested for existence, never
					// written.
					File f = new File(dstFolder + File.separator + entry.getName());
					if (f.exists()) {
						// 文件已存在，加入到列表中
						list.add(f);
					}
				}
			}
		} catch (Exception e) {
			// a zip that cannot be read all through gives no list, not a part of one
			return null;
		}
		return list;
	}

	/**
	 * 解压Zip到指定的目录,同名的路径或者文件不会解压覆盖之前路径/文件，直接略过
	 *
	 * @param srcZipFile
	 *            压缩文件
	 * @param dstFolder
	 *            目标目录（全路径名）
	 *
	 * @return 返回true表示执行结果成功，反之表示失败
	 */
	@SuppressWarnings("unchecked")
	public static boolean decompressZipNotOverWrite(File srcZipFile, String dstFolder) throws Exception {
		if (srcZipFile == null || !srcZipFile.exists()) {
			throw new Exception(String.format(Messages.ZipExecutor_0, srcZipFile.getAbsolutePath()));
		}
		if (!(srcZipFile.isFile() && (srcZipFile.getName().endsWith(".zip") || srcZipFile.getName().endsWith(".ZIP")))) {
			throw new Exception(String.format(Messages.ZipExecutor_3, srcZipFile.getAbsolutePath()));
		}
		try (ZipFile zipFile = new ZipFile(srcZipFile, Charset.forName("GBK"))) {
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
			ZipEntry entry = null;
			while (en.hasMoreElements()) {
				entry = en.nextElement();
				if (entry.isDirectory()) {
					// 如果是文件夹
					File file = entryTarget(dstFolder, entry);
					// An existing folder is left as it is, timestamp included.
					if (file.exists()) {
						continue;
					} else {
						file.mkdirs();
						file.setLastModified(entry.getLastModifiedTime().toMillis());
					}
				} else {
					// 如果是文件，判断文件是否已经存在
					File f = entryTarget(dstFolder, entry);
					// An existing file is skipped entirely, so only new files are written and
					// timestamped.
					if (!f.exists()) {
						String dirs = f.getParent();
						File parentDir = new File(dirs);
						parentDir.mkdirs();
						if (!f.createNewFile()) {
							return false;
						} else {
							InputStream is = null;
							FileOutputStream fos = null;
							try {
								is = zipFile.getInputStream(entry);
								fos = new FileOutputStream(f);
								byte[] buf = new byte[1024];
								int count;
								while ((count = is.read(buf)) != -1) {
									fos.write(buf, 0, count);
								}
							} catch (Exception e) {
								LogUtil.d(e.getMessage());
								return false;
							} finally {
								if (is != null) {
									is.close();
									is = null;
								}
								if (fos != null) {
									fos.close();
									fos = null;
								}
							}
							f.setLastModified(entry.getLastModifiedTime().toMillis());
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 解压Zip中的指定文件到具体文件
	 *
	 * @param srcZipFile
	 *            压缩文件
	 * @param dstFile
	 *            输出的目标文件
	 * @param SpecificFile
	 *            指定的文件
	 *
	 * @return 返回true表示执行结果成功，反之表示失败
	 */
	public static boolean decompressSpecificFileFromZip(File srcZipFile, File dstFile, String SpecificFile)
			throws Exception {
		if (srcZipFile == null || !srcZipFile.exists()) {
			throw new Exception(String.format(Messages.ZipExecutor_5, srcZipFile.getAbsolutePath()));
		}
		if (!(srcZipFile.isFile() && (srcZipFile.getName().endsWith(".zip") || srcZipFile.getName().endsWith(".ZIP")))) {
			throw new Exception(String.format(Messages.ZipExecutor_8, srcZipFile.getAbsolutePath()));
		}
		try (ZipFile zipFile = new ZipFile(srcZipFile, Charset.forName("GBK"))) {
			// getEntry matches the full entry name exactly, so "order.json" finds only a file at
			// the archive root.
			ZipEntry entry = zipFile.getEntry(SpecificFile);
			if (entry == null) {
				throw new Exception(String.format(Messages.ZipExecutor_10, SpecificFile, srcZipFile.getAbsolutePath()));
			}
			if (entry.isDirectory()) {
				throw new Exception(String.format(Messages.ZipExecutor_11, SpecificFile));
			} else {
				// The parent is created so that dstFile can sit in a folder that does not exist
				// yet. An existing dstFile, such as the temp file from JavaScriptFileExecutor, is
				// truncated and rewritten.
				if (!dstFile.exists()) {
					File parent=dstFile.getParentFile();
					parent.mkdirs();
					if (!dstFile.createNewFile()) {
						return false;
					}
				}

				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = zipFile.getInputStream(entry);
					fos = new FileOutputStream(dstFile);
					byte[] buf = new byte[1024];
					int count;
					while ((count = is.read(buf)) != -1) {
						fos.write(buf, 0, count);
					}
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
					return false;
				} finally {
					if (is != null) {
						is.close();
						is = null;
					}
					if (fos != null) {
						fos.close();
						fos = null;
					}
				}
				dstFile.setLastModified(entry.getLastModifiedTime().toMillis());
			}
		}
		return true;
	}

	/**
	 * 解压Zip中的指定文件夹到具体目录
	 *
	 * @param srcZipFile
	 *            压缩文件
	 * @param dstFolder
	 *            输出到指定目录的路径，如"E:"
	 * @param specificFolder
	 *            指定的文件夹
	 *
	 * @return 返回true表示执行结果成功，反之表示失败
	 */

	public static boolean decompressSpecificFolderFromZip(File srcZipFile, String dstFolder, String specificFolder)
			throws Exception {
		// A missing archive throws with ZipExecutor_12 and a non-zip one with ZipExecutor_15.
		if (srcZipFile == null || !srcZipFile.exists()) {
			throw new Exception(String.format(Messages.ZipExecutor_12, srcZipFile.getAbsolutePath()));
		}
		if (!(srcZipFile.isFile() && (srcZipFile.getName().endsWith(".zip") || srcZipFile.getName().endsWith(".ZIP")))) {
			throw new Exception(String.format(Messages.ZipExecutor_15, srcZipFile.getAbsolutePath()));
		}
		// A relative dstFolder is resolved against the working directory once, before any entry is
		// placed.
		dstFolder = new File(dstFolder).getAbsolutePath();
		try (ZipFile zipFile = new ZipFile(srcZipFile, Charset.forName("GBK"))) {
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
			ZipEntry zipEntry = null;
			List<ZipEntry> lists = new ArrayList<>();
			while (en.hasMoreElements()) {
				zipEntry = en.nextElement();
				// The "/" in the prefix makes "res" match "res/a.png" and the folder entry "res/",
				// but not "resources/a.png". With no match the list stays empty and the method
				// returns true.
				if (zipEntry.getName().startsWith(specificFolder + "/")) {
					lists.add(zipEntry);
				}
			}
			for (ZipEntry entry : lists) {
				if (entry.isDirectory()) {
					// 如果是文件夹
					File file = entryTarget(dstFolder, entry);
					file.mkdirs();
					file.setLastModified(entry.getLastModifiedTime().toMillis());
				} else {
					// 如果是文件，解压并覆盖同名文件
					File f = entryTarget(dstFolder, entry);
					if (!f.exists()) {
						String parentdirs = f.getParent();
						File parentDir = new File(parentdirs);
						parentDir.mkdirs();
						if (!f.createNewFile()) {
							return false;
						}
					}
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = zipFile.getInputStream(entry);
						fos = new FileOutputStream(f);
						byte[] buf = new byte[1024];
						int count;
						while ((count = is.read(buf)) != -1) {
							fos.write(buf, 0, count);
						}
					} catch (Exception e) {
						LogUtil.d(e.getMessage());
						return false;
					} finally {
						if (is != null) {
							is.close();
							is = null;
						}
						if (fos != null) {
							fos.close();
							fos = null;
						}
					}
					f.setLastModified(entry.getLastModifiedTime().toMillis());
				}
			}
		}
		return true;
	}
}
