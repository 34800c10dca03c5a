/*
 * Opens the component manager through its menu action, answers the dependency warning that comes
 * first, then checks the table. The test covers the version line, the two filter check boxes,
 * column sorting in both directions, and a Refresh that picks up a record added behind the table's
 * back. The action runs off the UI thread, so every widget access goes through Bot.ui, and the
 * test ends by cancelling the manager and waiting for the action to return.
 */
package tests;

import static org.junit.Assert.assertEquals;

import handlers.CheckComponentAction;

import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import storage.ComponentBuild;
import storage.ComponentManager;

/**
 * Job 2: the component manager lists, filters and sorts the installed components.
 */
public class ComponentManagerTest {

	/**
	 * Button.setSelection sends no event in SWT, so the listener is notified by hand after
	 * flipping the state.
	 */
	private static void click(Button box) {
		Bot.ui(() -> {
			box.setSelection(!box.getSelection());
			box.notifyListeners(SWT.Selection, null);
			return null;
		});
	}

	@Test
	public void listsFiltersSortsAndRefreshes() throws Exception {
		Host.reset();
		Host.install("1_401", "1_402");
		// the pack that chip B depends on is now older than it needs
		Host.write("Specific_Chip_Folder/WCH/CHIPA/version.txt", "0.9.0");

		BooleanSupplier done = Bot.start(() -> new CheckComponentAction().run(null));
		Host.assertContains(Bot.answer("Warning", "OK"), "WCH CHIPB needs openocd of WCH CHIPA version 1.0.0",
				"version 0.9.0 is installed");
		Shell manager = Bot.shell("Component Manager");
		// chip indexes 3 and 5 give the mask 2^3 + 2^5
		Host.assertContains(Bot.texts(manager), "Component version: 1.80.40");
		Table table = Bot.find(manager, Table.class).get(0);
		// The first two buttons are taken to be the common and chip-specific filters, in that
		// order.
		Button common = Bot.find(manager, Button.class).get(0);
		Button chips = Bot.find(manager, Button.class).get(1);
		// Manifest is not shown
		assertEquals(Arrays.asList("CHIPA", "CHIPB", "LinkUtility", "Open On-Chip Debugger", "Software Development Kit"),
				Bot.column(table, 1).stream().sorted().collect(java.util.stream.Collectors.toList()));

		// Hiding common components leaves only CHIPA and CHIPB; hiding chip packs as well leaves
		// nothing, and the two clicks after that restore all five rows.
		click(common);
		assertEquals(2, Bot.column(table, 1).size());
		click(chips);
		assertEquals(0, Bot.column(table, 1).size());
		click(common);
		click(chips);

		// a new column sorts downwards, the same column again upwards
		Bot.ui(() -> {
			// The column header is clicked by firing its Selection listener.
			table.getColumn(1).notifyListeners(SWT.Selection, null);
			return null;
		});
		assertEquals(Arrays.asList("Software Development Kit", "Open On-Chip Debugger", "LinkUtility", "CHIPB", "CHIPA"),
				Bot.column(table, 1));
		Bot.ui(() -> {
			table.getColumn(1).notifyListeners(SWT.Selection, null);
			return null;
		});
		assertEquals(Arrays.asList("CHIPA", "CHIPB", "LinkUtility", "Open On-Chip Debugger", "Software Development Kit"),
				Bot.column(table, 1));

		ComponentManager.getInstance().addComponent("1_900", ComponentBuild.createComponent("900", "Extra",
				"update/extra", "1", "WCH", "1.0.0", new Date(), "0", ""), false);
		// The record's location folder is created on disk so that the refreshed table lists the
		// new component.
		Host.file("update/extra").mkdirs();
		Bot.ui(() -> {
			// A row is selected first, presumably because the context menu acts on the selection.
			table.setSelection(0);
			return null;
		});
		Bot.menu(table, "Refresh");
		Bot.waitFor("the new row", () -> Bot.column(table, 1).contains("Extra"));

		Bot.press(manager, "Cancel");
		Bot.waitFor("the manager to close", done);
	}
}
