/*
 * Checks the guards that packages pass before they are installed. A package must be a zip file
 * whose MD5 matches the announced hash; zip entries must not escape the target folder; and an
 * update that fails on the hash, the download or an outside location must stop with its message,
 * leaving the installed SDK and its record at version 1.0.0.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import beans.ComponentResponse;
import beans.update.UpdateComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import script.ZipExecutor;

import tools.LocalTool;

import ui.other.Messages;
import ui.other.WorkTaskUtil;

import verify.MD5CheckUtil;

/**
 * Packages are installed only when their hash matches and only inside the install folder.
 */
public class PackageSafetyTest {

	@Test
	public void aPackageMustBeAZipWithTheAnnouncedHash() throws Exception {
		File zip = Host.file("server/files/sdk-1.1.0.zip");
		String hash = MD5CheckUtil.MD5Encrypt(zip);
		assertTrue(LocalTool.verifyZipFile(zip, hash));
		// Every occurrence of the first hash character is replaced with 0, or with 1 when it is
		// already 0, so the hash always differs at its first character.
		assertFalse(LocalTool.verifyZipFile(zip, hash.replace(hash.charAt(0), hash.charAt(0) == '0' ? '1' : '0')));
		assertFalse(LocalTool.verifyZipFile(zip, ""));
		File text = File.createTempFile("package", ".txt");
		// A copy with the same bytes and hash but a .txt name must still be refused, so the check
		// looks at more than the hash.
		Files.copy(zip.toPath(), text.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		assertFalse(LocalTool.verifyZipFile(text, hash));
	}

	@Test
	public void zipEntriesOutsideTheTargetAreRefused() throws Exception {
		File zip = File.createTempFile("slip", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry name climbs one folder up from the target.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write(1);
		}
		File target = Files.createTempDirectory("target").toFile();
		try {
			ZipExecutor.decompressZip(zip, target.getPath());
			fail();
		} catch (IOException e) {
			// expected
		}
		// Besides the exception, nothing may have been written next to the target folder.
		assertFalse(new File(target.getParentFile(), "evil.txt").exists());
	}

	/**
	 * Runs the update of the SDK record 1_101 and returns the error message, or null on success.
	 */
	private static String update(ComponentResponse response) {
		try {
			Host.run(WorkTaskUtil.fromResponseWithFilter(response, Arrays.asList("1_101")));
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	@Test
	public void updateStopsBeforeTouchingTheInstallation() throws Exception {
		Host.reset();
		ComponentResponse response = Host.query();
		// The first update entry is taken to be the SDK.
		UpdateComponent sdk = response.getUpdate().get(0);
		String hash = sdk.getHash();
		sdk.setHash(hash.replace(hash.charAt(0), hash.charAt(0) == '0' ? '1' : '0'));
		assertEquals(Messages.WorkThread_21, update(response));

		sdk.setHash(hash);
		String url = sdk.getUrl();
		// Port 1 on the local machine is chosen so that the download cannot connect.
		sdk.setUrl("http://127.0.0.1:1/sdk.zip");
		assertEquals(Messages.WorkThread_20, update(response));

		sdk.setUrl(url);
		// A location that climbs above the install folder must be refused.
		sdk.setLocation("../outside");
		Host.assertContains(update(response), "Invalid installation directory");

		// None of the three attempts may change the installed SDK files or its record.
		assertEquals("1.0.0", Host.read("template/wizard/WCH/version.txt").trim());
		assertEquals("1.0.0", Host.record("1_101").getVersion());
	}
}
