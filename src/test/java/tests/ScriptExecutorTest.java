/*
 * Builds throwaway script zips and runs JavaScriptFileExecutor.executeZip on two of them. The
 * first has a copy step whose source is absent; the test expects that file's absolute install path
 * in the error and nothing added afterwards. The second has no order.json at all, and its error
 * must name that file.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import script.JavaScriptFileExecutor;
import script.Messages;

import tools.PathUtil;

/**
 * order.json runs its steps in order and stops at the first one that cannot be done.
 */
public class ScriptExecutorTest {

	/**
	 * order.json is written only when order is not null, so script(null) gives a zip holding just
	 * payload/x.txt, a one-byte entry under the folder that the add step names.
	 */
	private static File script(String order) throws Exception {
		File zip = File.createTempFile("script", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			if (order != null) {
				out.putNextEntry(new ZipEntry("order.json"));
				out.write(order.getBytes(StandardCharsets.UTF_8));
			}
			out.putNextEntry(new ZipEntry("payload/x.txt"));
			out.write(1);
		}
		return zip;
	}

	@Test
	public void aMissingSourceStopsTheScript() throws Exception {
		Host.reset();
		File zip = script("{\"delete\":[{\"type\":\"file\",\"dstPath\":\"update/script-demo/old.txt\"}],"
				+ "\"copy\":[{\"type\":\"file\",\"srcPath\":\"update/script-demo/missing.txt\",\"dstPath\":\"update\"}],"
				+ "\"add\":[{\"type\":\"folder\",\"fileName\":\"payload\",\"dstPath\":\"update/script-demo\"}]}");
		try {
			JavaScriptFileExecutor.executeZip(zip);
			fail();
		} catch (Exception e) {
			// The expected text is formatted from the same message constant, so the test follows
			// wording changes and checks only the path it is given.
			assertEquals(String.format(Messages.JavaScriptFileExecutor_4,
					new File(PathUtil.getInstallPath() + "update/script-demo/missing.txt").getAbsolutePath()),
					e.getMessage());
		}
		// old.txt is gone and payload was never added: the delete before the failing copy ran, and
		// the add after it did not.
		assertFalse(Host.file("update/script-demo/old.txt").exists());
		assertFalse(Host.file("update/script-demo/payload").exists());

		try {
			JavaScriptFileExecutor.executeZip(script(null));
			fail();
		} catch (Exception e) {
			Host.assertContains(e.getMessage(), "order.json");
		}
	}
}
