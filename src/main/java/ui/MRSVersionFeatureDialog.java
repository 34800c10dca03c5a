/*
 * Shows a read-only feature description with a download link and three buttons, and reports the
 * user's choice as a return code. setFeature must be called before the dialog area is built,
 * because createRealDialogArea copies feature into the text field once. buttonPressed and
 * handleShellCloseEvent map each way out to RETURN_CODE_UPDATE, RETURN_CODE_IGNORE or
 * RETURN_CODE_CANCEL, so closing the window gives the same code as the Cancel button. The link
 * opens a download page through LocalTool.openBrowser.
 */
package ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import tools.LocalTool;

/**
 * MRS版本检测功能描述对话框。
 * 
 * 
 */
public class MRSVersionFeatureDialog extends BaseDialog {

	/**
	 * Never null: it starts empty, and setFeature replaces null with an empty string.
	 */
	private String feature = "";

	// 立即更新按钮ID
	private final int UPDATE_ID = 211;

	// 下次提醒按钮ID
	private final int IGNORE_ID = 212;
	

	/** 选择立即更新标识码 */
	public static int RETURN_CODE_UPDATE = 10;
	
	/** 选择下次提醒标识码 */
	public static int RETURN_CODE_IGNORE = 12;

	/** 选择取消更新标识码 */
	public static int RETURN_CODE_CANCEL = 11;
	
	/**
	 * MRS版本检测功能描述对话框构造方法。
	 * 
	 * @param parentShell
	 * @param dialogTitle
	 * @param headTitle
	 * @param headMessage
	 */
	public MRSVersionFeatureDialog(Shell parentShell, String dialogTitle,
			String headTitle, String headMessage) {
		super(parentShell, dialogTitle, headTitle, headMessage);
	}

	/**
	 * 设置功能描述信息。
	 * 
	 * @param feature
	 */
	public void setFeature(String feature) {
		// Text.setText rejects null, so null is turned into an empty description here.
		if (feature == null) {
			feature = "";
		}
		this.feature = feature;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// None of the three buttons is the default button; buttonPressed alone decides what each
		// one does.
		createButton(parent, UPDATE_ID, Messages.MRSVersionFeatureDialog_1,
				false);
		createButton(parent, IGNORE_ID, Messages.MRSVersionFeatureDialog_2,
				false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	

	/**
	 * 覆盖父类该方法，空实现。
	 */
	@Override
	protected void constrainRealShellSize() {
	}

	@Override
	void createRealDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);

		GridData gd_container = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd_container);
		GridLayout layout = new GridLayout(1, true);

		layout.marginTop = 10;
		layout.marginBottom = 10;

		container.setLayout(layout);

		// Wraps and scrolls so a long description stays within the fixed width.
		Text text = new Text(container, SWT.WRAP | SWT.BORDER
				| SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		data.widthHint = 600;
		// The text field grabs vertical space, so the minimum height keeps it at least 400 pixels
		// tall as the shell shrinks.
		data.minimumHeight = 400;
		text.setLayoutData(data);

		text.setEditable(false);
		text.setText(feature);
		
		Link link = new Link(container, SWT.WRAP | SWT.MULTI);
	    GridData linkData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
	    link.setLayoutData(linkData);
	    // The hint is set after setLayoutData, but it goes on the same object, so it still applies
	    // at the next layout.
	    linkData.widthHint = 600;
	    link.setText(Messages.MRSVersionFeatureDialog_3);
	    link.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A click on the link text opens the download page in a browser and leaves the
				// dialog open.
				LocalTool.openBrowser("http://www.vendor.example/download");
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				super.widgetDefaultSelected(e);
			}
	    });
	}
	
	/**
	 * The window's close box and Escape cancel the update as well.
	 */
	@Override
	protected void handleShellCloseEvent() {
		// The code is set before close, so the caller sees 11, the same value the Cancel button
		// gives.
		setReturnCode(RETURN_CODE_CANCEL);
		close();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The base button handling is bypassed, so okPressed and cancelPressed never run; an
		// unknown id leaves the return code unchanged but still closes the dialog.
		if (buttonId == UPDATE_ID) {
			setReturnCode(RETURN_CODE_UPDATE);
		} else if (buttonId == IGNORE_ID) {
			setReturnCode(RETURN_CODE_IGNORE);
		} else if (buttonId == IDialogConstants.CANCEL_ID) {
			setReturnCode(RETURN_CODE_CANCEL);
		}
		close();
	}
}
