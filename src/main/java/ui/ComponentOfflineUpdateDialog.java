/*
 * Lets the user pick a local zip archive for an offline component update and keeps the chosen path
 * for the caller. createRealDialogArea builds a description row and then a row with a label, a
 * read-only path field and a browse button; the button's file chooser writes the picked path into
 * the field. okPressed runs checkValid, which copies the field into filePath and lets the dialog
 * close with OK only when that path names an existing regular file ending in ".zip" or ".ZIP".
 * Callers read getFilePath after the dialog returns.
 */
package ui;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import utils.MessageDialogUtil;

/**
 * 组件离线升级对话框。
 */
public class ComponentOfflineUpdateDialog extends BaseDialog {

	private Text text;
	/**
	 * Reused for each widget's layout data, but every use assigns a new GridData, so no two
	 * widgets share one.
	 */
	private GridData gd;
	/**
	 * Written only by checkValid, so it stays null until OK has been pressed at least once.
	 */
	private String filePath;

	public ComponentOfflineUpdateDialog(Shell parentShell, String dialogTitle, String headTitle, String headMessage) {
		super(parentShell, dialogTitle, headTitle, headMessage);
	}

	public ComponentOfflineUpdateDialog(Shell parentShell) {
		super(parentShell, Messages.ComponentOfflineUpdateDialog_0,
				Messages.ComponentOfflineUpdateDialog_1, Messages.ComponentOfflineUpdateDialog_2);
	}

	@Override
	void createRealDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridData gd_container = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_container.widthHint = 150;
		container.setLayoutData(gd_container);
		// Three columns: the description label spans all three, and the next row holds label, path
		// field and browse button in that order.
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(layout);

		Label descLabel = new Label(container, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		descLabel.setLayoutData(gd);
		descLabel.setText(Messages.ComponentOfflineUpdateDialog_3);

		Label label = new Label(container, SWT.NONE);
		gd = new GridData(SWT.LEFT);
		label.setLayoutData(gd);
		label.setText(Messages.ComponentOfflineUpdateDialog_4);

		// Read-only, so a path can only arrive through the file chooser.
		text = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		// Grabs the extra width so the field stretches between the fixed-size label and button.
		gd = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gd.horizontalIndent = 10;
		text.setLayoutData(gd);

		Button btn = new Button(container, SWT.PUSH);
		btn.setText(Messages.ComponentOfflineUpdateDialog_5);
		gd = new GridData(SWT.LEFT);
		btn.setLayoutData(gd);
		btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell());
				fileDialog.setText(Messages.ComponentOfflineUpdateDialog_6);
				// Listing both letter cases lets the chooser show archives spelled either way.
				fileDialog.setFilterNames(new String[] { "(*.zip;*.ZIP)" });
				fileDialog.setFilterExtensions(new String[] { "*.zip;*.ZIP" });
				String path = fileDialog.open();
				// open returns null when the chooser is cancelled, and the field then keeps its
				// previous path.
				if (path != null) {
					text.setText(path);
					text.setToolTipText(path);
				}
			}

		});

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.ComponentOfflineUpdateDialog_7, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// The base OK handling runs only after a passing check, so a bad path leaves the dialog
		// open behind a warning.
		if (checkValid()) {
			super.okPressed();
		}
	}

	private boolean checkValid() {
		// A field never filled yields an empty string, which the first check turns into warning
		// _8.
		filePath = text.getText();
		if (filePath == null || "".equalsIgnoreCase(filePath)) {
			MessageDialogUtil.w(parent, Messages.ComponentOfflineUpdateDialog_8);
			return false;
		}
		File file = new File(filePath);
		// The extension test is on the path string and is exact-case, so "pkg.zip" and "pkg.ZIP"
		// pass while "pkg.Zip" fails, and a directory named "x.zip" fails isFile.
		if (file == null || !file.exists() || !file.isFile()
				|| !(filePath.endsWith(".zip") || filePath.endsWith(".ZIP")) //$NON-NLS-1$ //$NON-NLS-2$
		) {
			MessageDialogUtil.w(parent, Messages.ComponentOfflineUpdateDialog_9);
			return false;
		}
		return true;
	}

	/**
	 * Holds whatever checkValid last read, which is a checked path only when the dialog closed
	 * through OK.
	 */
	public String getFilePath() {
		return filePath;
	}
}
