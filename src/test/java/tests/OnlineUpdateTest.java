/*
 * Drives the component manager's online update end to end. Check for Updates opens the changes
 * dialog; the test reads its tree of change type, vendor group and component, checks every item
 * and confirms. It then finishes the task dialog and declines the restart that changed plug-ins
 * ask for. Afterwards it checks files, records, server download counts, bundles.info lines and the
 * result of the script pack's steps. A second test closes the changes dialog from the window frame
 * and expects the cancel return code.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import handlers.CheckComponentAction;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import ui.ComponentChangeDialog;

/**
 * Job 3: the component manager's online update of common, script and chip-specific packs.
 */
public class OnlineUpdateTest {

	/**
	 * Checks each item and, through recursion, all of its descendants at any depth.
	 */
	private static void checkAll(TreeItem[] items) {
		for (TreeItem item : items) {
			item.setChecked(true);
			checkAll(item.getItems());
		}
	}

	@Test
	public void updatesAddsAndDeletesTheChosenComponents() throws Exception {
		Host.reset();
		String[] ids = { "1_101", "1_201", "1_301", "1_401", "1_402" };
		int[] downloads = new int[ids.length];
		// Download counters on the server accumulate across runs, so the values before the update
		// are kept for comparison.
		for (int i = 0; i < ids.length; i++) {
			downloads[i] = Host.count("components", ids[i]);
		}
		BooleanSupplier done = Bot.start(() -> new CheckComponentAction().run(null));
		Shell manager = Bot.shell("Component Manager");
		Bot.press(manager, "Check for Updates");

		Shell changes = Bot.shell("Component Update");
		// the dialog area is built once: one separator under the title
		assertEquals(1, Bot.find(changes, Label.class).stream()
				.filter(label -> Bot.ui(() -> (label.getStyle() & SWT.SEPARATOR) != 0)).count());
		Tree tree = Bot.find(changes, Tree.class).get(0);
		// The tree is read and checked inside one UI call; each offered line reads type/component
		// text, such as "Update/WCH_SDK  version 1.1.0".
		String offered = Bot.ui(() -> {
			StringBuilder names = new StringBuilder();
			for (TreeItem type : tree.getItems()) {
				for (TreeItem group : type.getItems()) {
					for (TreeItem component : group.getItems()) {
						names.append(type.getText()).append('/').append(component.getText()).append('\n');
					}
				}
			}
			checkAll(tree.getItems());
			return names.toString();
		});
		Host.assertContains(offered, "Update/WCH_SDK  version 1.1.0", "Add/WCH_IQMath", "Add/WCH_ScriptDemo",
				"Add/WCH_CHIPA", "Add/WCH_CHIPB", "Delete/WCH_LinkUtility");
		// FutureLib must not be offered at all.
		assertFalse(offered, offered.contains("FutureLib"));
		Bot.answer("Component Update", "Update");
		String log = Host.finishTasks();
		Host.assertContains(log, "All tasks are finished.");
		// a chip-specific pack changed its plug-ins
		Host.assertContains(Bot.answer("Confirm", "No"), "Restart now?");
		Bot.press(manager, "Cancel");
		Bot.waitFor("the manager to close", done);

		assertEquals("1.1.0", Host.read("template/wizard/WCH/version.txt").trim());
		assertTrue(Host.file("update/libs/WCH/IQMath/version.txt").exists());
		assertFalse(Host.file("ExTool/SWDTool").exists());
		// Deleting LinkUtility removes both its folder and its record 1_104.
		assertNull(Host.record("1_104"));
		for (int i = 0; i < ids.length; i++) {
			assertTrue(ids[i], Host.record(ids[i]) != null);
			// Each chosen component is downloaded exactly once.
			assertEquals(ids[i], downloads[i] + 1, Host.count("components", ids[i]));
		}
		// The chip serial stored in the record comes from the installed chip pack.
		assertEquals("CHIPA", Host.record("1_401").getChipSerial());
		assertTrue(Host.file("Specific_Chip_Folder/WCH/CHIPA/plugins/chip.chipa_1.0.0.jar").exists());
		Host.assertContains(Host.bundlesInfo(),
				"chip.chipa,1.0.0,Specific_Chip_Folder/WCH/CHIPA/plugins/chip.chipa_1.0.0.jar,4,false",
				"chip.chipb,1.0.0,Specific_Chip_Folder/WCH/CHIPB/plugins/chip.chipb_1.0.0.jar,4,false");
		// the script pack's order.json: delete, copy, move, add
		assertFalse(Host.file("update/script-demo/old.txt").exists());
		assertTrue(Host.file("update/script-demo/copied/version.txt").exists());
		assertFalse(Host.file("update/script-demo/tomove").exists());
		assertTrue(Host.file("update/script-demo/moved/a.txt").exists());
		assertTrue(Host.file("update/script-demo/payload/hello.txt").exists());
	}

	@Test
	public void closingTheChangesWindowCancels() throws Exception {
		// The dialog runs inside a lambda, so its return code goes into a one-element array that
		// the lambda can write.
		int[] code = new int[1];
		BooleanSupplier done = Bot.start(() -> {
			ComponentChangeDialog dialog = new ComponentChangeDialog(null);
			// An empty content list is enough to open the dialog.
			dialog.setContent(new ArrayList<>());
			code[0] = dialog.open();
		});
		Shell changes = Bot.shell("Component Update");
		Bot.ui(() -> {
			// Closing through the shell, and not through a button, is the case under test.
			changes.close();
			return null;
		});
		Bot.waitFor("the dialog to close", done);
		assertEquals(ComponentChangeDialog.RETURN_CODE_CANCEL, code[0]);
	}
}
