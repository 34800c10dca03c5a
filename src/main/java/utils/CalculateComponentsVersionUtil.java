/*
 * Registers and removes a plugin jar in the bundles.info file under the install path's
 * configuration folder, and folds integer ids into a bit mask. Adding and deleting both read the
 * bundle id and version from the jar's manifest and build one comma-separated reference line. Add
 * appends that line when no existing line contains it, and delete rewrites the file without the
 * lines that contain it. Failures are reported as false rather than thrown.
 */
package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import tools.PathUtil;

public class CalculateComponentsVersionUtil {

	public final static String Specific_Chip_Folder = "Specific_Chip_Folder";
	public final static String Specific_Chip_Plugins_Folder = "plugins";

	/**
	 * Demo run: ids 3 and 60 give 8 | 1L<<60 = 1152921504606846984, which is passed to LogUtil.d.
	 */
	public static void main(String[] args) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(3);
		list.add(60);
		long s = calculateVersion(list);
		LogUtil.d(Long.toString(s));
	}

	private static String getEclipsePath() {
		return PathUtil.getInstallPath();
	}

	/**
	 * The install path is concatenated without an added separator, so it must end with one for the
	 * result to fall inside the install folder.
	 */
	private static String getConfigurationProfile() {
		String installPathString = getEclipsePath();
		return installPathString + "configuration" + File.separator + "org.eclipse.equinox.simpleconfigurator"
				+ File.separator + "bundles.info";
	}

	public static class PluginJarEntry {
		String id = null;
		String version = null;

		boolean isValid() {
			if (null != id && null != version) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return "PluginJarEntry [id=" + id + ", version=" + version + "]";
		}

	}

	// sets one bit per id
	public static long calculateVersion(Collection<Integer> ids) {
		long result = 0;
		for (Iterator<Integer> iterator = ids.iterator(); iterator.hasNext();) {
			Integer id = iterator.next();
			// For a long the shift distance is taken modulo 64, so an id of 64 sets bit 0 again
			// and only ids 0 to 63 give distinct bits. Duplicate ids leave the mask unchanged, and
			// an empty collection returns 0.
			result |= (1L << id);
		}
		return result;
	}

	/**
	 * Returns true when the reference line is already present or was appended. Returns false when
	 * the jar yields no id and version, the configuration file is missing or unreadable, or an IO
	 * error occurs.
	 */
	public static boolean modifyConfigurationProfile_add(String plugin_path) {
		String configPath = getConfigurationProfile();
		String target = generateConfigurationRefenceString(plugin_path);

		if (null == target) {
			return false;
		}

		boolean alreadyExist = false;
		File file = new File(configPath);
		if (file.exists() && file.canRead()) {

			try {
				List<String> list = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);

				for (int i = 0; i < list.size(); i++) {
					String string = list.get(i);
					if (string.contains(target)) {
						alreadyExist = true;
						break;
					}
				}

				if (alreadyExist) {
					LogUtil.d("alredy exist in configuration file: " + target);
					return true;
				} else {
					try (BufferedWriter w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8,
							StandardOpenOption.APPEND)) {
						w.append(target);
						w.newLine();
						w.flush();
					}
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;

			}

		} else {
			return false;

		}
	}

	/**
	 * 
	 * @param plugin_path
	 *            plugin relative path
	 */
	public static boolean modifyConfigurationProfile_delete(String plugin_path, boolean failIfNotExist) {
		String configPath = getConfigurationProfile();
		String target = generateConfigurationRefenceString(plugin_path);

		if (null == target) {
			return false;
		}

		boolean alreadyExist = false;
		File file = new File(configPath);
		if (file.exists() && file.canRead()) {

			try {
				List<String> list = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);

				for (int i = 0; i < list.size(); i++) {
					String string = list.get(i);
					if (string.contains(target)) {
						alreadyExist = true;
						break;
					}
				}

				if (alreadyExist) {
					// An empty replacement makes replace drop each line containing the target
					// rather than blank it.
					return replace(target, "", file.getAbsolutePath());
				} else {
					LogUtil.d("Not exist in configuration file: " + target);
					return !failIfNotExist;

				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;

			}

		} else {
			return false;

		}
	}

	/**
	 * Yields null when the jar cannot supply both id and version, which makes both callers return
	 * false. Example: id a.b, version 1.0.0 and path plugins/x.jar give
	 * a.b,1.0.0,plugins/x.jar,4,false.
	 */
	private static String generateConfigurationRefenceString(String plugin_path) {
		String installPathString = getEclipsePath();
		String pluginPath = installPathString + plugin_path;

		PluginJarEntry pluginJarEntry = readInfromationFromJar(pluginPath);
		if (null != pluginJarEntry && pluginJarEntry.isValid()) {
			return String.format(Locale.getDefault(), "%s,%s,%s,%d,%s", pluginJarEntry.id, pluginJarEntry.version,
					plugin_path, 4, "false");

		} else {
			return null;
		}

	}

	/**
	 * Returns null when the file is missing or unreadable, has no META-INF/MANIFEST.MF, or an IO
	 * error occurs. Otherwise it returns the entry even if a field stayed null, and validity is
	 * left to isValid.
	 */
	private static PluginJarEntry readInfromationFromJar(String pluginPath) {
		File file = new File(pluginPath);
		if (file.exists() && file.canRead()) {

			PluginJarEntry pluginJarEntry = new PluginJarEntry();

			JarFile jarFile = null;
			InputStream is = null;
			BufferedReader br = null;
			try {
				jarFile = new JarFile(file);
				ZipEntry zipEntry = jarFile.getEntry("META-INF/MANIFEST.MF");

				if (null == zipEntry) {
					return null;
				}

				is = jarFile.getInputStream(zipEntry);

				br = new BufferedReader(new InputStreamReader(is));
				String temp = null;
				String regex = "Bundle-Version:\\s";

				while ((temp = br.readLine()) != null) {

					if (temp.matches("^Bundle-Version:\\s(.*)$")) {
						pluginJarEntry.version = temp.replaceAll(regex, "");
					}

					// With a singleton directive only the part before ;singleton is kept, so
					// a.b;singleton:=true gives a.b. Without one, the whole value after the prefix
					// is the id, and a later matching line overwrites an earlier one.
					if (temp.matches("^Bundle-SymbolicName:\\s(.+);singleton.+$")) {
						pluginJarEntry.id = temp.replaceAll("Bundle-SymbolicName:\\s(.+);singleton.+", "$1");
					} else {
						if (temp.matches("^Bundle-SymbolicName:\\s(.+)$")) {
							pluginJarEntry.id = temp.replaceAll("Bundle-SymbolicName:\\s(.+)", "$1");
						}
					}

				}

				return pluginJarEntry;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (null != br) {
						br.close();
						br = null;
					}
					if (null != is) {
						is.close();
						is = null;
					}
					if (null != jarFile) {
						jarFile.close();
						jarFile = null;
					}
				} catch (Exception e2) {
				}

			}

		} else {
			return null;
		}
	}

	/**
	 * Rewrites the whole file line by line. When newStr is empty, lines containing oldStr are
	 * dropped; otherwise oldStr is applied as a regular expression through replaceAll, while the
	 * containment test stays literal. Any exception returns false.
	 */
	public static boolean replace(String oldStr, String newStr, String file) {
		try {
			File file2 = new File(file);
			ArrayList<String> a = new ArrayList<String>();
			String s = null;
			try (BufferedReader br = new BufferedReader(new FileReader(file2))) {
				while ((s = br.readLine()) != null) {
					if (s.contains(oldStr)) {
						if ("".equals(newStr)) {
							continue;
						}
						s = s.replaceAll(oldStr, newStr);
					}
					a.add(s);
				}
			}

			try (BufferedWriter bw = new BufferedWriter(new FileWriter(file2))) {
				for (String string : a) {
					bw.write(string);
					bw.newLine();
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
