/*
 * Builds offline update zips by hand and feeds them to the installer. The first test goes through
 * the manager's Offline Update dialog with four entries: one valid, one without a hash, one
 * needing a newer MRS, and one whose location clashes with the installed SDK. It expects two
 * errors, a warning and a confirmation in that order, and afterwards only the valid entry is
 * installed and recorded. The second test calls the task code directly with a pack whose hash
 * matches but whose data cannot be inflated, and expects the matching error and no record.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beans.OfflineInstallList;

import com.alibaba.fastjson.JSON;

import handlers.CheckComponentAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import ui.other.Messages;
import ui.other.WorkTaskUtil;

import verify.MD5CheckUtil;

/**
 * Job 5: the offline update from a zip holding fileList.txt and the packs it names.
 */
public class OfflineUpdateTest {

	/**
	 * Builds one fileList.txt entry as JSON, with every entry naming iqmath.zip as its package. A
	 * null hash leaves out the hash field, and the extra text is appended as it is, so it must
	 * begin with a comma.
	 */
	private static String entity(String id, String name, String location, String hash, String extra) {
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"version\":\"1.0.0\",\"indexVersion\":\"1\","
				+ "\"vendorId\":\"1\",\"vendorName\":\"WCH\",\"location\":\"" + location + "\",\"date\":\"2024/02/01\","
				+ "\"zipName\":\"iqmath.zip\"" + (hash == null ? "" : ",\"hash\":\"" + hash + "\"") + extra + "}";
	}

	@Test
	public void installsTheValidEntriesAndReportsTheOthers() throws Exception {
		Host.reset();
		// The query registers the built-in SDK at template/wizard/WCH, which the location clash
		// with entry 205 relies on.
		Host.query();
		File pack = Host.file("server/files/iqmath-1.0.0.zip");
		// The valid entry's hash is taken from the real package, so it matches the zip entry
		// written below.
		String hash = MD5CheckUtil.MD5Encrypt(pack);
		String list = "{\"entities\":[" + entity("201", "IQMath", "update/libs/WCH/IQMath", hash, "") + ","
				+ entity("203", "Broken", "update/libs/WCH/Broken", null, "") + ","
				+ entity("204", "Newer", "update/libs/WCH/Newer", hash, ",\"iDEMinVersion\":\"9.0\"") + ","
				+ entity("205", "OtherSDK", "template/wizard/WCH", hash, "") + "]}";
		File zip = File.createTempFile("offline", ".zip");
		// The outer zip holds the list and the single package that all entries point to.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("fileList.txt"));
			out.write(list.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("iqmath.zip"));
			out.write(Files.readAllBytes(pack.toPath()));
		}

		BooleanSupplier done = Bot.start(() -> new CheckComponentAction().run(null));
		Shell manager = Bot.shell("Component Manager");
		Bot.press(manager, "Offline Update");
		Shell dialog = Bot.shell("Offline Update");
		Text path = Bot.find(dialog, Text.class).get(0);
		Bot.ui(() -> {
			path.setText(zip.getAbsolutePath());
			return null;
		});
		Bot.press(dialog, "Install");
		// The error and warning dialogs come in list order, before the confirmation for the one
		// entry that is left.
		Host.assertContains(Bot.answer("Error", "OK"), "WCH_Broken: the component information is not valid.");
		Host.assertContains(Bot.answer("Error", "OK"), "The current MRS version is 1.80",
				"WCH_Newer needs an MRS version from 9.0");
		Host.assertContains(Bot.answer("Warning", "OK"), "WCH_OtherSDK uses the same location as the installed SDK(WCH)");
		Host.assertContains(Bot.answer("Confirm", "Yes"), "Install WCH_IQMath version 1.0.0 (new)");
		Host.assertContains(Host.finishTasks(), "All tasks are finished.");
		Bot.press(manager, "Cancel");
		Bot.waitFor("the manager to close", done);

		assertTrue(Host.file("update/libs/WCH/IQMath/version.txt").exists());
		assertTrue(Host.record("1_201") != null);
		// None of the refused entries may leave a record behind.
		for (String id : new String[] { "1_203", "1_204", "1_205" }) {
			assertNull(Host.record(id));
		}
	}

	@Test
	public void aPackThatCannotBeUnpackedIsNotRecorded() throws Exception {
		Host.reset();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry("version.txt"));
			out.write("1.0.0".getBytes(StandardCharsets.UTF_8));
		}
		// The zip's local header is 30 bytes, followed by the entry name and then the extra field,
		// whose length is at offset 28. Its low byte is read here. The first data byte therefore
		// sits at 30 + 11 + extra; with no extra field, that is byte 41.
		byte[] pack = bytes.toByteArray();
		// the first deflate block gets a type that does not exist: the pack is damaged
		pack[30 + "version.txt".length() + (pack[28] & 0xff)] = (byte) 0xff;
		File packFile = File.createTempFile("damaged", ".zip");
		Files.write(packFile.toPath(), pack);
		String list = "{\"entities\":[" + entity("201", "IQMath", "update/libs/WCH/IQMath",
				MD5CheckUtil.MD5Encrypt(packFile), "") + "]}";
		File zip = File.createTempFile("offline", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("iqmath.zip"));
			out.write(pack);
		}
		try {
			Host.run(WorkTaskUtil.fromOfflineEntity(JSON.parseObject(list, OfflineInstallList.class).getEntities(), zip));
			fail();
		} catch (Exception e) {
			assertEquals(Messages.WorkThread_23, e.getMessage());
		}
		assertNull(Host.record("1_201"));
	}
}
