package tests;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the dialogs the way a user does: waits for a window by its title, reads its texts and
 * presses its buttons. Used from the test thread, never from the UI thread.
 */
public class Bot {

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	static <T> T ui(Callable<T> callable) {
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				value.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return value.get();
	}

	/**
	 * Runs the action on the UI thread without waiting, as a menu click does; the returned flag
	 * turns true when it has returned.
	 */
	static BooleanSupplier start(Runnable action) {
		boolean[] done = new boolean[1];
		display().asyncExec(() -> {
			try {
				action.run();
			} finally {
				done[0] = true;
			}
		});
		return () -> done[0];
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; open windows: " + ui(() -> titles()));
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (Shell shell : display().getShells()) {
			if (shell.isVisible()) {
				titles.add(shell.getText());
			}
		}
		return titles;
	}

	/**
	 * The newest visible window with this title.
	 */
	static Shell shell(String title) {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor("a window '" + title + "'", () -> {
			found.set(ui(() -> {
				Shell newest = null;
				for (Shell shell : display().getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						newest = shell;
					}
				}
				return newest;
			}));
			return found.get() != null;
		});
		return found.get();
	}

	/**
	 * All texts the window shows: labels, text fields and links.
	 */
	static String texts(Shell shell) {
		return ui(() -> {
			StringBuilder builder = new StringBuilder();
			collect(shell, builder);
			return builder.toString();
		});
	}

	private static void collect(Control control, StringBuilder builder) {
		if (control instanceof Label) {
			builder.append(((Label) control).getText()).append('\n');
		} else if (control instanceof Text) {
			builder.append(((Text) control).getText()).append('\n');
		} else if (control instanceof StyledText) {
			builder.append(((StyledText) control).getText()).append('\n');
		} else if (control instanceof Link) {
			builder.append(((Link) control).getText()).append('\n');
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, builder);
			}
		}
	}

	static <T extends Control> List<T> find(Shell shell, Class<T> type) {
		return ui(() -> {
			List<T> list = new ArrayList<>();
			find(shell, type, list);
			return list;
		});
	}

	private static <T extends Control> void find(Control control, Class<T> type, List<T> list) {
		if (type.isInstance(control)) {
			list.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, list);
			}
		}
	}

	/**
	 * Clicks the button with this label (mnemonics ignored), and waits for the window to close
	 * when the click closes it.
	 */
	static void press(Shell shell, String label) {
		Button button = null;
		for (Button b : find(shell, Button.class)) {
			if (label.equals(ui(() -> b.getText().replace("&", "")))) {
				button = b;
			}
		}
		if (button == null) {
			fail("no button '" + label + "' in " + ui(() -> shell.getText()));
		}
		Button target = button;
		display().asyncExec(() -> {
			if (!target.isDisposed()) {
				target.notifyListeners(SWT.Selection, null);
			}
		});
		ui(() -> null);
	}

	/**
	 * Waits for the window, presses the button and returns what the window said.
	 */
	static String answer(String title, String label) {
		Shell shell = shell(title);
		String texts = texts(shell);
		press(shell, label);
		waitFor("'" + title + "' to close", () -> ui(() -> shell.isDisposed() || !shell.isVisible()));
		return texts;
	}

	/**
	 * The texts of one column of the table, top to bottom.
	 */
	static List<String> column(Table table, int index) {
		return ui(() -> {
			List<String> texts = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				texts.add(item.getText(index));
			}
			return texts;
		});
	}

	/**
	 * Clicks the item of the control's context menu, as a right-click and a choice do.
	 */
	static void menu(Control control, String label) {
		display().asyncExec(() -> {
			Menu menu = control.getMenu();
			menu.notifyListeners(SWT.Show, null);
			for (MenuItem item : menu.getItems()) {
				if (label.equals(item.getText().replace("&", ""))) {
					item.notifyListeners(SWT.Selection, null);
				}
			}
		});
	}
}
