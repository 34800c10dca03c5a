/*
 * ProgressMonitorDialog with an empty button bar, so the progress window shows no Cancel button.
 */
package ui;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BaseProgressDialog extends ProgressMonitorDialog {
    public BaseProgressDialog(Shell parent) {
        super(parent);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
    }
}
