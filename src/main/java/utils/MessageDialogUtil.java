package utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import tools.LocalTool;

/**
 * Message boxes that may be opened from any thread: each runs on the UI thread and waits for the
 * user's answer.
 */
public class MessageDialogUtil {

	public static void e(Shell shell, String message) {
		open(MessageDialog.ERROR, shell, Messages.MessageDialogUtil_0, message);
	}

	public static void w(Shell shell, String message) {
		open(MessageDialog.WARNING, shell, Messages.MessageDialogUtil_1, message);
	}

	public static void i(Shell shell, String message) {
		open(MessageDialog.INFORMATION, shell, Messages.MessageDialogUtil_2, message);
	}

	/**
	 * @return true if the user answered Yes
	 */
	public static boolean q(Shell shell, String message) {
		return open(MessageDialog.QUESTION, shell, Messages.MessageDialogUtil_3, message);
	}

	/**
	 * An error box whose text is a link; a click opens the link's href in the browser.
	 */
	public static void showErrorLink(Shell shell, String link) {
		showErrorMessageAndLink(shell, Messages.MessageDialogUtil_5, link);
	}

	public static void showErrorMessageAndLink(final Shell shell, final String message, final String link) {
		ThreadUtil.syncExecOnMain(new Runnable() {
			@Override
			public void run() {
				new MessageDialog(shell, Messages.MessageDialogUtil_4, null, message, MessageDialog.ERROR, 0,
						Messages.MessageDialogUtil_6) {
					@Override
					protected Control createCustomArea(Composite parent) {
						Link text = new Link(parent, SWT.WRAP);
						text.setText(link);
						text.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent event) {
								LocalTool.openBrowser(event.text);
							}
						});
						return text;
					}
				}.open();
			}
		});
	}

	private static boolean open(final int kind, final Shell shell, final String title, final String message) {
		final boolean[] answer = new boolean[1];
		ThreadUtil.syncExecOnMain(new Runnable() {
			@Override
			public void run() {
				answer[0] = MessageDialog.open(kind, shell, title, message, SWT.NONE);
			}
		});
		return answer[0];
	}
}
