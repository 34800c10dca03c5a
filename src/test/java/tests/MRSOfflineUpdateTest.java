/*
 * Runs the MRS offline update action with a copy of the server's Linux package in a temporary
 * file. The action is initialised with the active workbench window on the UI thread and started in
 * the background. The test types the file path into the dialog, presses Update, and then waits
 * until the upgrade tool's log shows the path as its argument.
 */
package tests;

import handlers.OfflineUpdateAction;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Job 7: the MRS offline update hands the chosen package to the upgrade tool.
 */
public class MRSOfflineUpdateTest {

	@Test
	public void startsTheUpgradeToolWithThePackage() throws Exception {
		Host.reset();
		// A temporary copy gives the package a path of its own, which the log check can then look
		// for.
		File zip = File.createTempFile("MRS_offline", ".zip");
		Files.copy(Host.file("server/files/MRS_V190_Linux.zip").toPath(), zip.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		OfflineUpdateAction action = new OfflineUpdateAction();
		Bot.ui(() -> {
			action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			return null;
		});
		BooleanSupplier done = Bot.start(() -> action.run(null));
		Shell dialog = Bot.shell("MRS Offline Update");
		Text path = Bot.find(dialog, Text.class).get(0);
		Bot.ui(() -> {
			path.setText(zip.getAbsolutePath());
			return null;
		});
		Bot.press(dialog, "Update");
		// The upgrade tool runs separately and writes its log later, so the test polls the file.
		Host.awaitText("update/upgrade-tool.log", "args: " + zip.getAbsolutePath());
		Bot.waitFor("the action to end", done);
	}
}
