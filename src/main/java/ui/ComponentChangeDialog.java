/*
 * Shows component changes as a checkable tree of TreeContentType entries and reports the ids of
 * the checked components. Callers call setContent, and optionally setSelectedListener and
 * setIgnorable, before open(). The tree is then built fully expanded, with every update group
 * pre-checked, and a read-only text box below it describes the selected node. Pressing Update
 * passes the checked ids to the listener and closes with RETURN_CODE_UPDATE; Ignore and Cancel
 * close with their own codes.
 */
package ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

import ui.other.RegisterUserType;
import ui.other.TreeContentBelong;
import ui.other.TreeContentComponent;
import ui.other.TreeContentType;
import ui.other.TreeTypeEnum;
import ui.other.TreeViewerContentProvider;
import ui.other.TreeViewerLabelProvider;

import utils.LogUtil;
import utils.MessageDialogUtil;

public class ComponentChangeDialog extends BaseDialog {

    /**
     * Custom button ids given to createButton; buttonPressed maps each one to a public return
     * code.
     */
    private final int UPDATE_ID = 211;
    private final int IGNORE_ID = 212;// 忽略id

    /**
     * Set by buttonPressed, or for cancel by the close box, before close, so callers read them
     * after open() returns.
     */
    public static int RETURN_CODE_UPDATE = 10; //点击升级
    public static int RETURN_CODE_IGNORE = 12; // 点击忽略
    public static int RETURN_CODE_CANCEL = 11; // 点击取消（包括x）

    /**
     * Tree input; it must be set before open() because createRealDialogArea logs it, uses it as
     * input and iterates it with no null check.
     */
    private List<TreeContentType> treeContentTypes;
    private ContainerCheckedTreeViewer treeViewer;

    /**
     * Optional; when null, Update still closes the dialog but nobody receives the ids.
     */
    private SelectListener listener;

    /**
     * Read only while the button bar is built, so setIgnorable takes effect only if called before
     * open().
     */
    private boolean ignorable = false;

    public ComponentChangeDialog(Shell parentShell, String dialogTitle, String headTitle, String headMessage) {
        super(parentShell, dialogTitle, headTitle, headMessage);
    }

    public ComponentChangeDialog(Shell parentShell) {
        super(parentShell, Messages.ComponentChangeDialog_0, Messages.ComponentChangeDialog_1, Messages.ComponentChangeDialog_2);
    }

    public void setContent(List<TreeContentType> treeContentTypes) {
        this.treeContentTypes = treeContentTypes;
    }

    public void setSelectedListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Button order is Update, then Ignore only when ignorable is set, then Cancel.
        createButton(parent, UPDATE_ID, Messages.ComponentChangeDialog_3, false);
        if (ignorable) {
            createButton(parent, IGNORE_ID, Messages.ComponentChangeDialog_4, false);
        }
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    void createRealDialogArea(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        GridData gd_container = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd_container);
        GridLayout layout = new GridLayout(1, true);
        container.setLayout(layout);

        // ContainerCheckedTreeViewer keeps a parent's check state in step with its children, so
        // checking a group checks its whole subtree and a partly checked group shows grayed.
        treeViewer = new ContainerCheckedTreeViewer(container, SWT.BORDER);
        Tree tree = treeViewer.getTree();
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        // Minimum sizes keep the tree at least 500 by 300 pixels, and the text box below it at
        // least 500 by 100, when the dialog shrinks.
        data.minimumHeight = 300;
        data.minimumWidth = 500;
        tree.setLayoutData(data);
        tree.selectAll();

        /**
         * 描述框
         */

        Text text = new Text(container, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData data1 = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        data1.minimumWidth = 500;
        data1.minimumHeight = 100;
        data1.heightHint = 100;
        text.setLayoutData(data1);
        // Read-only; only the selection listener below replaces its text.
        text.setEditable(false);
        text.setText(Messages.ComponentChangeDialog_5);

        treeViewer.setContentProvider(new TreeViewerContentProvider());
        treeViewer.setLabelProvider(new TreeViewerLabelProvider());

        LogUtil.d("Input information:" + treeContentTypes.toString());
        // The input is set and the tree fully expanded before selectSpecificeGroup checks the
        // update groups, so the pre-checked subtrees are visible.
        treeViewer.setInput(treeContentTypes);
        treeViewer.expandAll();
        selectSpecificeGroup();

        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {

                // Only the first selected element drives the description, even when several are
                // selected.
                ITreeSelection selection = treeViewer.getStructuredSelection();
                Object object = selection.getFirstElement();
                if (object != null) {
                    if (object instanceof TreeContentComponent) {
                        String desString = ((TreeContentComponent) object).getDescription();
                        // A component without a description clears the box instead of leaving the
                        // previous node's text.
                        if (desString != null) {
                            text.setText(desString);
                        } else {
                            text.setText("");
                        }
                    } else if (object instanceof TreeContentBelong) {
                        RegisterUserType type = ((TreeContentBelong) object).getType();
                        // A TreeContentBelong whose type is none of these three leaves the
                        // previous text in place.
                        if (type == RegisterUserType.CORPORATION) {
                            text.setText(Messages.ComponentChangeDialog_8);
                        } else if (type == RegisterUserType.INDIVIDUAL) {
                            text.setText(Messages.ComponentChangeDialog_9);
                        } else if (type == RegisterUserType.DEVP_CORP) {
                            text.setText(Messages.ComponentChangeDialog_10);
                        }
                    } else if (object instanceof TreeContentType) {
                        TreeTypeEnum types = ((TreeContentType) object).getType();
                        // Likewise, a TreeContentType with any other type leaves the text
                        // unchanged.
                        if (types == TreeTypeEnum.TREE_ADD) {
                            text.setText(Messages.ComponentChangeDialog_11);
                        } else if (types == TreeTypeEnum.TREE_DELETE) {
                            text.setText(Messages.ComponentChangeDialog_12);
                        } else if (types == TreeTypeEnum.TREE_UPDATE) {
                            text.setText(Messages.ComponentChangeDialog_13);
                        }
                    } else {
                        text.setText("");
                    }
                } else {
                    // An empty selection clears the description.
                    text.setText("");
                }
            }
        });
        // Turns on tooltips for the tree cells.
        ColumnViewerToolTipSupport.enableFor(treeViewer);
    }

    /**
     * The window's close box and Escape cancel too.
     */
    @Override
    protected void handleShellCloseEvent() {
        setReturnCode(RETURN_CODE_CANCEL);
        close();
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == UPDATE_ID) {
            List<String> idsList = getCheckedElements();
            // With nothing checked, a warning is shown and the early return skips close(), so the
            // dialog stays open for another try.
            if (idsList == null || idsList.size() == 0) {
                MessageDialogUtil.w(parent, Messages.ComponentChangeDialog_6);
                return;
            } else {
                // The listener receives a newly built list of the checked ids before the return
                // code is set and the dialog closes.
                if (listener != null)
                    listener.onSelect(getCheckedElements());
                setReturnCode(RETURN_CODE_UPDATE);
            }
        } else if (buttonId == IGNORE_ID) {
            setReturnCode(RETURN_CODE_IGNORE);
        } else if (buttonId == IDialogConstants.CANCEL_ID) {
            // Any other button id closes without changing the return code.
            setReturnCode(RETURN_CODE_CANCEL);
        }
        this.close();
    }

    /**
     * Checks the subtree of each top-level entry whose type is TREE_UPDATE, so updates start
     * selected while adds and deletes start unchecked.
     */
    private void selectSpecificeGroup() {
        for (TreeContentType treeContentType : treeContentTypes) {
            if (treeContentType.getType() == TreeTypeEnum.TREE_UPDATE) {
                treeViewer.setSubtreeChecked(treeContentType, true);
            }
        }
    }

    private void selectAll() {
        for (TreeContentType treeContentType : treeContentTypes) {
            treeViewer.setSubtreeChecked(treeContentType, true);
        }
    }

    /**
     * Collects ids only from checked TreeContentComponent nodes and skips group nodes, so checking
     * a group yields the ids of its components. With nothing checked the result is an empty list,
     * never null.
     */
    private List<String> getCheckedElements() {
        List<String> idsList = new ArrayList<>();
        Object[] objects = treeViewer.getCheckedElements();
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            if (object instanceof TreeContentComponent) {
                idsList.add(((TreeContentComponent) object).getId());
            }
        }
        return idsList;
    }

    /**
     * Callback that receives the ids of the checked components when Update is pressed.
     */
    public interface SelectListener {
        void onSelect(List<String> ids);
    }
}
