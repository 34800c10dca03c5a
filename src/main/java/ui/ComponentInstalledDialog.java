/*
 * Lists installed components in a sortable three-column table, filtered by two check boxes (common
 * and chip-specific), and starts online or offline updates. createRealDialogArea builds a version
 * label, the check boxes and the table. refresh() then loads data through getComponentsInfo from
 * the ComponentManager singleton and reapplies the current sort. Toggling a check box, finishing
 * an update check and the onRefresh callback all go through that same refresh(). The Check and
 * Offline buttons leave the dialog open; after an update they recheck dependencies and let
 * NetBridgeComponent restart when it reports a need to.
 */
package ui;

import beans.ComponentResponse;

import handlers.TableActionGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

import storage.ComponentInfo;
import storage.ComponentInfos;
import storage.ComponentManager;

import tools.LocalTool;
import tools.ShellUtil;

import ui.other.IDialogListener;
import ui.other.TableViewerComparator;
import ui.other.TableViewerContentProvider;
import ui.other.TableViewerLabelProvider;

import utils.CalculateComponentsVersionUtil;
import utils.CalculateDependencyUtil;
import utils.LogUtil;
import utils.MessageDialogUtil;

public class ComponentInstalledDialog extends BaseDialog implements IDialogListener {

        /**
         * Custom button ids. buttonPressed dispatches on them after super.buttonPressed, which in
         * JFace reacts only to OK and Cancel, so these buttons never close the dialog.
         */
        private final int CHECK_ID = 111; // 检查更新id
        private final String CHECK_LABEL = Messages.ComponentInstalledDialog_0;// 检查更新显示label

        private final int OFFLINE_ID = 112; // 离线更新id
        private final String OFFLINE_LABEL = Messages.ComponentInstalledDialog_1; // 离线更新显示label

        /**
         * Shared by the viewer and the three header listeners; it holds the sort column and
         * direction, which refresh() reapplies after every reload.
         */
        private TableViewerComparator comparator = new TableViewerComparator();

        private TableViewer tableViewer;
        /**
         * Result of the latest queryComponents call, replaced on each getComponentsInfo.
         */
        private ComponentInfos infos;
        private static ComponentResponse response = null;
        private static List<String> targetIDs = null;

        /**
         * Filter check boxes, both checked at start; each toggle reloads the table through
         * refresh().
         */
        private Button cbCommon;
        private Button cbSpecificChip;
        /**
         * Shows a prefix, the MRS version and a number computed from the installed chip-specific
         * components; it is rewritten on every reload.
         */
        private Label lVersion;

        public ComponentInstalledDialog(Shell parentShell, String dialogTitle, String headTitle,
                        String headMessage) {
                super(parentShell, dialogTitle, headTitle, headMessage);
                // A failed init is only logged; the dialog still opens, and getComponentsInfo
                // reports any later query failure with an error message.
                try {
                        ComponentManager.getInstance().init();
                } catch (Exception e) {
                        LogUtil.d(e.getMessage());
                }
        }

        @Override
        protected void constrainRealShellSize() {
                // Fixes the shell width at 730 and keeps the computed height; the x value is only
                // logged.
                int x = getShell().getSize().x;
                int y = getShell().getSize().y;
                LogUtil.d("x: " + x + " y:" + y);
                getShell().setSize(730, y);
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, CHECK_ID, CHECK_LABEL, false);
                createButton(parent, OFFLINE_ID, OFFLINE_LABEL, false);
                createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }

        @Override
        protected void buttonPressed(int buttonId) {
                super.buttonPressed(buttonId);
                if (buttonId == CHECK_ID) {
                        checkForUpdate();
                } else if (buttonId == OFFLINE_ID) {
                        offlineUpdate();
                }
        }

        @Override
        protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
        }

        @Override
        void createRealDialogArea(Composite parent) {
                // 创建一个容器
                Composite container = new Composite(parent, SWT.NONE);
                GridData gd_container = new GridData(GridData.FILL_BOTH);
                gd_container.grabExcessVerticalSpace = false;
                container.setLayoutData(gd_container);
                container.setLayout(new GridLayout(1, true));
                lVersion = new Label(container, SWT.NONE);
                Composite container1 = new Composite(container, SWT.NONE);
                GridData gd_container1 = new GridData(GridData.FILL_BOTH);
                gd_container1.grabExcessVerticalSpace = false;
                container1.setLayoutData(gd_container1);
                // Two equal-width columns with no margin or gap, one for each check box.
                GridLayout gridLayout = new GridLayout(2, true);
                gridLayout.marginWidth = 0;
                gridLayout.horizontalSpacing = 0;
                container1.setLayout(gridLayout);
                cbCommon = new Button(container1, SWT.CHECK);
                cbCommon.setText(Messages.ComponentInstalledDialog_10);
                cbCommon.setSelection(true);
                cbCommon.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                                refresh();
                        }
                });
                cbSpecificChip = new Button(container1, SWT.CHECK);
                cbSpecificChip.setText(Messages.ComponentInstalledDialog_11);
                cbSpecificChip.setSelection(true);
                cbSpecificChip.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                                refresh();
                        }
                });
                // MULTI allows several rows to be selected, and FULL_SELECTION highlights whole
                // rows.
                Table table = new Table(container,
                                SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
                table.setLinesVisible(true);
                table.setHeaderVisible(true);
                table.setLayout(new TableLayout());
                GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
                // Hints and minimums of 700 by 400 set both the table's first size and its
                // smallest size.
                data.minimumHeight = 400;
                data.minimumWidth = 700;
                data.heightHint = 400;
                data.widthHint = 700;
                table.setLayoutData(data);
                tableViewer = new TableViewer(table);
                tableViewer.setContentProvider(new TableViewerContentProvider());
                tableViewer.setComparator(comparator);
                // The index given to each TableViewerLabelProvider matches the one given to
                // getSelectionAdapter (0, 1, 2), so clicking a header sorts the column it labels.
                TableViewerColumn coloum1 = new TableViewerColumn(tableViewer, SWT.LEFT);
                coloum1.getColumn().setText(Messages.ComponentInstalledDialog_2);
                coloum1.getColumn().setMoveable(true);
                coloum1.getColumn().setWidth(150);
                coloum1.setLabelProvider(new TableViewerLabelProvider(0));

                TableViewerColumn coloum2 = new TableViewerColumn(tableViewer, SWT.LEFT);
                coloum2.getColumn().setText(Messages.ComponentInstalledDialog_3);
                coloum2.getColumn().setWidth(400);
                coloum2.setLabelProvider(new TableViewerLabelProvider(1));

                TableViewerColumn coloum3 = new TableViewerColumn(tableViewer, SWT.LEFT);
                coloum3.getColumn().setText(Messages.ComponentInstalledDialog_4);
                coloum3.getColumn().setWidth(150);
                coloum3.setLabelProvider(new TableViewerLabelProvider(2));

                coloum1.getColumn().addSelectionListener(getSelectionAdapter(0));
                coloum2.getColumn().addSelectionListener(getSelectionAdapter(1));
                coloum3.getColumn().addSelectionListener(getSelectionAdapter(2));

                // 设置右键菜单
                TableActionGroup actionGroup = new TableActionGroup(tableViewer, this);
                // TableActionGroup is handed this dialog as its IDialogListener, which gives it a
                // way to call onRefresh, then fills a new MenuManager.
                actionGroup.fillContextMenu(new MenuManager());
                // 点击事件触发检查
                table.addMenuDetectListener(new MenuDetectListener() {

                        @Override
                        public void menuDetected(MenuDetectEvent event) {
                                // 首先检查是否选择了数据
                                int index = table.getSelectionIndex();
                                // With no row selected (index -1) the menu is cancelled, so it
                                // opens only over a selection.
                                if (index == -1) {
                                        event.doit = false;
                                }
                        }
                });
                // RECREATE builds a new tooltip for each cell the pointer enters.
                ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.RECREATE);
                // Loads and sorts the table once, then runs one dependency check when the dialog
                // opens.
                refresh();
                CalculateDependencyUtil.checkDependencies();
        }

        /**
         * Queries the components and updates the version label, then filters by the check boxes
         * and sets the table input.
         */
        public void getComponentsInfo() {
                try {
                        boolean isSpecific = cbSpecificChip.getSelection();
                        boolean isCommon = cbCommon.getSelection();
                        infos = ComponentManager.getInstance().queryComponents();
                        LogUtil.d("dialog read components:" + infos.toString());
                        List<ComponentInfo> list = infos.getComponentInfos();
                        List<ComponentInfo> specificList = new ArrayList<>();
                        // Only chip-specific components feed the version number, whatever the
                        // check boxes say.
                        for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isSpecificChip()) {
                                        specificList.add(list.get(i));
                                }
                        }
                        List<Integer> ids = specificList.stream().map(c -> c.getChipIndex())
                                                .collect(Collectors.toList());
                        String prefix = Messages.ComponentInstalledDialog_7;
                        // For example, if getMRSVersion returns "3.0" and calculateVersion returns
                        // 7, the label reads the prefix followed by "3.0.7".
                        lVersion.setText(String.format(Locale.getDefault(), "%s%s.%s", prefix,
                                                        LocalTool.getMRSVersion(),
                                                        Long.toString(CalculateComponentsVersionUtil.calculateVersion(ids))));
                        lVersion.requestLayout();
                        // Both boxes checked skips filtering. Only common keeps the
                        // non-chip-specific entries, only specific keeps the chip-specific ones,
                        // and neither empties the list, so the table shows nothing.
                        if (!isSpecific || !isCommon) {
                                if (isCommon) {
                                        List<ComponentInfo> filtered = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                                if (!list.get(i).isSpecificChip()) {
                                                        filtered.add(list.get(i));
                                                }
                                        }
                                        list = filtered;
                                } else if (isSpecific) {
                                        List<ComponentInfo> filtered = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).isSpecificChip()) {
                                                        filtered.add(list.get(i));
                                                }
                                        }
                                        list = filtered;
                                } else {
                                        list.clear();
                                }
                        }
                        tableViewer.setInput(list);
                } catch (Exception ex) {
                        MessageDialogUtil.e(parent, Messages.ComponentInstalledDialog_8);
                }
        }

        /**
         * Each header gets its own adapter, which captures that header's column index.
         */
        private SelectionAdapter getSelectionAdapter(final int index) {

                return new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                                sortWithRevert(index);
                        }
                };
        }

        /**
         * 带方式反转
         */
        private void sortWithRevert(int index) {

                // 设置需要排序的column和排序规则
                comparator.setColumnWithRevert(index);
                // 获取方向
                int dir = comparator.getDirection();

                // setColumnWithRevert on the comparator picks the column and direction; sort only
                // mirrors them on the header and re-sorts the rows.
                sort(index, dir);
        }

        /**
         * Same as sortWithRevert but goes through setColumnWithoutRevert, the call refresh() uses
         * to set its default column.
         */
        private void sortWithoutRevert(int index) {
                comparator.setColumnWithoutRevert(index);
                int dir = comparator.getDirection();

                sort(index, dir);

        }

        /**
         * Sets the header arrow and sort column to match the comparator, then refreshes the viewer
         * so the comparator reorders the rows.
         */
        private void sort(int index, int direction) {
                // The log shows "UP" for SWT.UP and "DOWN" for any other direction.
                LogUtil.d(String.format("sort coloum %d,direction %s", index, direction == SWT.UP ? "UP" : "DOWN"));
                tableViewer.getTable().setSortDirection(direction);
                tableViewer.getTable().setSortColumn(tableViewer.getTable().getColumn(index));
                tableViewer.refresh();
        }

        /**
         * Reloads the data and reapplies the sort. On the first call the comparator has no column
         * (index below 0), so column 0 is chosen without reversing. Later calls keep whatever
         * column and direction the user last picked by clicking a header.
         */
        private void refresh() {
                getComponentsInfo();
                int i = comparator.getSortColumnIndex();
                if (i < 0) {
                        comparator.setColumnWithoutRevert(0);
                }
                sort(comparator.getSortColumnIndex(), comparator.getDirection());
        }

        /**
         * 不用了
         * 
         * @param parent
         */
        @Deprecated
        private void createMenu(Control parent) {
                Menu menu = new Menu(parent);
                parent.setMenu(menu);
                MenuItem menuItem = new MenuItem(menu, SWT.NONE);
                menuItem.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                                LogUtil.d("Click test");
                        }
                });
                menuItem.setText("Test");
        }

        /**
         * Stops with an error if local components cannot be queried, the MRS version is null or
         * empty, or the OS is unknown. Otherwise it asks NetBridgeComponent for updates and
         * refreshes the table either way.
         */
        private void checkForUpdate() {
                // Passed unchanged to checkUpdateAvaliable; nothing in this method assigns it.
                String localComponentsVersion = null;
                try {
                        // The result is discarded; the call only checks that local component data
                        // can be read before going online.
                        ComponentManager.getInstance().queryComponents();
                } catch (Exception e2) {
                        MessageDialogUtil.e(parent, Messages.ComponentInstalledDialog_14);
                        return;
                }
                String mrs = LocalTool.getMRSVersion();
                if (mrs == null || "".equals(mrs)) {
                        MessageDialogUtil.e(parent, Messages.ComponentInstalledDialog_16);
                } else {
                        // 先确定用户的平台信息
                        String osName = LocalTool.getOS();
                        if (osName == null) {
                                MessageDialogUtil.e(parent, Messages.ComponentInstalledDialog_20);
                                return;
                        }
                        // 开始检查更新
                        if (NetBridgeComponent.getInstance().checkUpdateAvaliable(ShellUtil.getActivedShell(),
                                                        localComponentsVersion, osName, mrs)) {
                                refresh();
                                checkNeedRestart();
                                return;
                        }
                        // 检查完刷新表格
                        refresh();

                }
        }

        @Override
        public void onRefresh() {
                refresh();
        }

        /**
         * Opens ComponentOfflineUpdateDialog to pick a package and, on OK, starts the offline
         * update from the chosen file path.
         */
        public void offlineUpdate() {
                ComponentOfflineUpdateDialog dialog = new ComponentOfflineUpdateDialog(parent);
                // Only OK goes on; any other return code from the file dialog leaves the table
                // unchanged.
                if (dialog.open() == IDialogConstants.OK_ID) {
                        String filePath = dialog.getFilePath();
                        NetBridgeComponent.getInstance().startOfflineUpdate(filePath);
                        refresh();
                        checkNeedRestart();
                }
        }

        /**
         * Rechecks dependencies first, then restarts only if NetBridgeComponent reports that a
         * restart is needed.
         */
        private void checkNeedRestart() {
                CalculateDependencyUtil.checkDependencies();
                if (NetBridgeComponent.getInstance().needRestart()) {
                        NetBridgeComponent.getInstance().restart();
                }
        }

}
