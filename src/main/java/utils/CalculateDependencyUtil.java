/*
 * Checks dependencies between installed chip components, each kept in
 * Specific_Chip_Folder/vendor/chip under the install path. Each component's Manifest folder holds
 * XML files whose openocd, arm-gdb and riscv-gdb elements name another vendor and chip with a
 * lowest version. Both checkDependencies overloads take the component list from ComponentManager,
 * locate each manifest folder, and turn its XML files into Dependency records through
 * parseDependencies and parseManifestXml. The two-argument form lists components whose manifests
 * point at the given vendor and chip and returns the answer from a question dialog. The
 * no-argument form compares each referenced component's version.txt first line with the lowest
 * version and shows one warning listing every gap.
 */
package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import storage.ComponentInfo;
import storage.ComponentManager;

import tools.PathUtil;
import tools.ShellUtil;
import tools.VersionCompare;

public class CalculateDependencyUtil {
	private final static String OPENOCD = "openocd";
	private final static String ARM_GDB = "arm-gdb";
	private final static String RISCV_GDB = "riscv-gdb";
	private final static String FIELD_VENDOR = "vendor";
	private final static String FIELD_EXECUTE = "name";
	private final static String FIELD_CHILP = "chip";
	private final static String FIELD_VERSION = "lowest";
	private final static String MANIFEST = "Manifest";
	private final static String VERSION_TEXT = "version.txt";

	/**
	 * The component whose manifest is being checked; its fields serve only as message text.
	 */
	public static class CurrentContent {
		String vendor;
		String chip;

		public CurrentContent(String vendor, String chip) {
			this.vendor = vendor;
			this.chip = chip;

		}

	}

	/**
	 * One manifest element: name is the element name, execute the name attribute, version the
	 * lowest attribute, and vendor and chip the referenced component.
	 */
	public static class Dependency {
		String name;
		String vendor;
		String execute;
		String chip;
		String version;
	}

	public static void main(String[] args) {
		checkDependencies();
	}

	/**
	 * Returns true with no dialog when the chip folder is missing, the component query fails or is
	 * empty, or no other component's manifest references this vendor and chip.
	 */
	public static boolean checkDependencies(String ComponentVendor, String ComponentChipSerial) {
		StringBuilder builder = new StringBuilder();

		String prefix = new StringBuilder().append(PathUtil.getInstallPath())
				.append(CalculateComponentsVersionUtil.Specific_Chip_Folder).toString();
		File dirFile = new File(prefix);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return true;
		}

		List<ComponentInfo> cInfos = null;
		try {
			cInfos = ComponentManager.getInstance().querySpecificChipComponentList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no components, no need to check
		if (cInfos == null || cInfos.size() == 0) {
			return true;
		}

		for (int i = 0; i < cInfos.size(); i++) {
			ComponentInfo info = cInfos.get(i);

			// skip current one
			if (ComponentVendor.equals(info.getVendorName()) && ComponentChipSerial.equals(info.getChipSerial())) {
				continue;
			}

			String chipSerial = info.getChipSerial();
			String vendor = info.getVendorName();

			File dir = new File(
					new StringBuilder().append(prefix).append(File.separator).append(vendor).append(File.separator)
							.append(chipSerial).toString());
			// A missing vendor, chip or Manifest folder is not an error; that component is simply
			// skipped.
			if (!dir.exists() || !dir.isDirectory()) {
				continue;
			}

			File manifestDir = new File(dir, MANIFEST);
			if (!manifestDir.exists() || !manifestDir.isDirectory()) {
				continue;
			}

			File[] xmls = manifestDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File folder, String fileName) {
					return fileName.endsWith(".xml");
				}
			});

			for (int k = 0; k < xmls.length; k++) {
				List<Dependency> dependencies = parseDependencies(xmls[k].getAbsolutePath());

				for (int j = 0; j < dependencies.size(); j++) {

					Dependency dependency = dependencies.get(j);

					String s1 = dependency.vendor;
					String s2 = dependency.chip;
					// Vendor and chip must both be present and match exactly. Each match adds a
					// line of vendor, chip and element name, for example v1 c1 openocd.
					if (isStringEmpty(s1) || isStringEmpty(s2)) {
						continue;
					} else {
						if (!s1.equals(ComponentVendor) || !s2.equals(ComponentChipSerial)) {
							continue;
						}
					}

					String string = String.format(Locale.getDefault(), "%s %s %s", vendor, chipSerial, dependency.name);
					builder.append(string + "\r\n");

				}

			}
		}

		String message = builder.toString();
		if (isStringEmpty(message)) {
			return true;

		} else {

			// Message 12 is a format filled with the vendor and chip; the collected lines follow
			// it, then message 13.
			String pString = String.format(Locale.getDefault(), Messages.CalculateDependencyUtil_12, ComponentVendor,
					ComponentChipSerial);
			String endString = Messages.CalculateDependencyUtil_13;
			return MessageDialogUtil.q(ShellUtil.getActivedShell(), pString + "\r\n" + message + endString);
		}

	}

	/**
	 * Reports problems only through a warning dialog, and shows nothing when no referenced
	 * component is missing or too old.
	 */
	public static void checkDependencies() {
		StringBuilder builder = new StringBuilder();

		String prefix = new StringBuilder().append(PathUtil.getInstallPath())
				.append(CalculateComponentsVersionUtil.Specific_Chip_Folder).toString();
		File dirFile = new File(prefix);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return;
		}

		List<ComponentInfo> cInfos = null;
		try {
			cInfos = ComponentManager.getInstance().querySpecificChipComponentList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no components, no need to check
		if (cInfos == null || cInfos.size() == 0) {
			return;
		}

		for (int i = 0; i < cInfos.size(); i++) {
			ComponentInfo info = cInfos.get(i);

			String chipSerial = info.getChipSerial();
			String vendor = info.getVendorName();

			File dir = new File(
					new StringBuilder().append(prefix).append(File.separator).append(vendor).append(File.separator)
							.append(chipSerial).toString());
			if (!dir.exists() || !dir.isDirectory()) {
				continue;
			}

			File manifestDir = new File(dir, MANIFEST);
			if (!manifestDir.exists() || !manifestDir.isDirectory()) {
				continue;
			}

			File[] xmls = manifestDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File folder, String fileName) {
					return fileName.endsWith(".xml");
				}
			});

			for (int k = 0; k < xmls.length; k++) {
				List<Dependency> dependencies = parseDependencies(xmls[k].getAbsolutePath());
				// Each XML file is checked separately and its messages are appended, so a file
				// with no usable entries adds nothing.
				String string = checkErrorVersion(new CurrentContent(vendor, chipSerial), dependencies);
				if (!isStringEmpty(string)) {
					builder.append(string);
				}
			}
		}

		String message = builder.toString();
		if (isStringEmpty(message)) {
			return;

		} else {
			String pString = Messages.CalculateDependencyUtil_16;
			MessageDialogUtil.w(ShellUtil.getActivedShell(), pString + "\r\n" + message);

		}

	}

	/**
	 * Builds one CRLF-terminated message per problem. A missing version.txt under the referenced
	 * vendor and chip uses message 18. An installed version the comparison rejects uses message
	 * 20, which includes the lowest version and the version found. An empty first line or an
	 * unreadable file skips that entry silently.
	 */
	private static String checkErrorVersion(CurrentContent current, List<Dependency> dependencies) {
		StringBuilder builder = new StringBuilder();
		String prefix = new StringBuilder().append(PathUtil.getInstallPath())
				.append(CalculateComponentsVersionUtil.Specific_Chip_Folder).toString();
		for (int i = 0; i < dependencies.size(); i++) {
			Dependency dependency = dependencies.get(i);

			File file = new File(new StringBuilder().append(prefix).append(File.separator).append(dependency.vendor)
					.append(File.separator).append(dependency.chip).append(File.separator).append(VERSION_TEXT)
					.toString());
			if (!file.exists()) {
				String message = String.format(Locale.getDefault(), Messages.CalculateDependencyUtil_18, current.vendor,
						current.chip, dependency.name, dependency.vendor, dependency.chip);
				builder.append(message + "\r\n");
			} else {
				String version = readFileFirstLine(file.getAbsolutePath());
				if (isStringEmpty(version)) {
					continue;
				}

				// Compared part by part as numbers, so 1.10 is above 1.9. A line that is not such a
				// version, e.g. with a byte order mark or trailing spaces, counts as lower.
				if (!VersionCompare.isCompatible(version, dependency.version, null)) {
					String message = String.format(Locale.getDefault(), Messages.CalculateDependencyUtil_20,
							current.vendor, current.chip, dependency.name, dependency.vendor, dependency.chip,
							dependency.version, version);
					builder.append(message + "\r\n");
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Keeps only entries that carry both chip and lowest attributes; vendor is not checked here.
	 */
	private static List<Dependency> parseDependencies(String path) {

		List<Dependency> sDependencies = parseManifestXml(path);

		List<Dependency> sRet = new ArrayList<Dependency>();
		if (sDependencies.size() == 0) {
			return sRet;
		}

		for (Dependency d : sDependencies) {
			if (isStringEmpty(d.chip) || isStringEmpty(d.version)) {
				continue;
			} else {
				sRet.add(d);
			}
		}

		return sRet;
	}

	/**
	 * Only null and the empty string count as empty; a line of spaces does not.
	 */
	private static boolean isStringEmpty(String s) {
		if (null == s || "".equals(s)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * parse dependency elements in manifest
	 */
	private static List<Dependency> parseManifestXml(String path) {
		SAXBuilder saxBuilder = new SAXBuilder();
		// do not resolve external entities
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		saxBuilder.setExpandEntities(false);

		List<Dependency> des = new ArrayList<Dependency>();

		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(new File(path));
			Document doc = saxBuilder.build(iStream);
			Element rootElement = doc.getRootElement();
			// Only direct children of the root are read, and elements other than the three tool
			// names are ignored. A missing attribute becomes null.
			List<Element> children = rootElement.getChildren();
			for (Element child : children) {
				String name = child.getName();
				if (!OPENOCD.equals(name) && !ARM_GDB.equals(name) && !RISCV_GDB.equals(name)) {
					continue;
				}
				Dependency dependency = new Dependency();
				dependency.name = name;
				dependency.vendor = child.getAttributeValue(FIELD_VENDOR);
				dependency.execute = child.getAttributeValue(FIELD_EXECUTE);
				dependency.chip = child.getAttributeValue(FIELD_CHILP);
				dependency.version = child.getAttributeValue(FIELD_VERSION);
				des.add(dependency);

			}

			return des;

		} catch (Exception e) {
			return des;
		} finally {
			if (iStream != null)
				try {
					iStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}

	}

	/**
	 * Returns the first line decoded as UTF-8 without its terminator, or null for an empty file or
	 * any error.
	 */
	private static String readFileFirstLine(String fileName) {
		BufferedReader br = null;
		InputStreamReader isr = null;
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			return br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
