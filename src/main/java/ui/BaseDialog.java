/*
 * Base for the title-area dialogs in this package: the constructor stores the window title, header
 * title and header message, and subclasses supply content through hooks. createDialogArea sets the
 * header, gives the area a one-column GridLayout, then calls createRealDialogArea. configRealShell
 * runs before JFace's own shell setup, and constrainRealShellSize runs before
 * super.constrainShellSize, so a size a subclass sets there is still kept within the display
 * bounds by JFace.
 */
package ui;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class BaseDialog extends TitleAreaDialog {

    protected Shell parent;
    private String dialogTitle;
    private String headTitle;
    private String headMessage;

    public BaseDialog(Shell parentShell, String dialogTitle, String headTitle, String headMessage) {
        super(parentShell);
        this.parent = parentShell;
        this.dialogTitle = dialogTitle;
        this.headTitle = headTitle;
        this.headMessage = headMessage;
        setHelpAvailable(false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        newShell.setText(dialogTitle);
        configRealShell(newShell);
        super.configureShell(newShell);
    }

    /**
     * 子类可以重写此方法对dialog进行设置
     */
    protected void configRealShell(Composite parent) {

    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle(headTitle);
        setMessage(headMessage);
        Composite area = (Composite) super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout(1, true);
        area.setLayout(gridLayout);

        createRealDialogArea(area);
        return area;
    }

    @Override
    protected void constrainShellSize() {
        constrainRealShellSize();
        super.constrainShellSize();
    }

    /**
     * 调整真实需要显示的对话框的大小
     */
    protected void constrainRealShellSize() {

    }

    /**
     * 创建真实的对话框的内容
     */
    abstract void createRealDialogArea(Composite parent);
}
