/*
 * Selects the CHIPA row in the component manager and deletes it from the context menu. The test
 * answers the general confirmation and then the question about CHIPB depending on CHIPA, lets the
 * task dialog finish, and declines the restart. It then checks that the record, the pack folder
 * and only CHIPA's bundles.info line are gone, while CHIPB's line stays.
 */
package tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import handlers.CheckComponentAction;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Job 4: deleting a chip-specific pack from the component manager's context menu.
 */
public class DeleteComponentsTest {

	@Test
	public void deletesThePackAfterTheDependencyQuestion() throws Exception {
		Host.reset();
		Host.install("1_401", "1_402");
		BooleanSupplier done = Bot.start(() -> new CheckComponentAction().run(null));
		Shell manager = Bot.shell("Component Manager");
		Table table = Bot.find(manager, Table.class).get(0);
		// The row is looked up by name because the table's order is not fixed.
		int row = Bot.column(table, 1).indexOf("CHIPA");
		Bot.ui(() -> {
			table.setSelection(row);
			return null;
		});
		Bot.menu(table, "Delete");
		Host.assertContains(Bot.answer("Confirm", "Yes"), "delete the selected components");
		// The dependency question comes only after the general confirmation, and it names the
		// dependent pack and what it needs.
		Host.assertContains(Bot.answer("Confirm", "Yes"), "These components depend on WCH CHIPA", "WCH CHIPB openocd");
		Host.assertContains(Host.finishTasks(), "All tasks are finished.");
		Host.assertContains(Bot.answer("Confirm", "No"), "Restart now?");
		// The table refreshes asynchronously after the dialogs, so the test waits rather than
		// reading it at once.
		Bot.waitFor("the refreshed table", () -> !Bot.column(table, 1).contains("CHIPA"));
		Bot.press(manager, "Cancel");
		Bot.waitFor("the manager to close", done);

		assertNull(Host.record("1_401"));
		assertFalse(Host.file("Specific_Chip_Folder/WCH/CHIPA/version.txt").exists());
		assertFalse(Host.bundlesInfo().contains("chip.chipa"));
		assertTrue(Host.bundlesInfo().contains("chip.chipb"));
	}
}
