package ui.other;

import java.util.Comparator;
import java.util.Objects;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import storage.ComponentInfo;
import storage.ComponentSimpleInfo;

/**
 * 按列排序
 *
 */
public class TableViewerComparator extends ViewerComparator {
    
    /** The propertyIndex. No column is selected at start */
    private int propertyIndex = -1;
    private static final int ASCENDING = 0;
    private static final int DESCENDING = 1;
    
    /** Sort the propertys by DESCENDING(倒序) */
    private int direction = DESCENDING;
    
    /**
     * getDirection:
     * @Description: 计算升序还是降序
     * @return
     */
    public int getDirection() {
        // DESCENDING (1) shows the SWT.DOWN arrow; ASCENDING shows SWT.UP.
        return this.direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * getSortColumnIndex: 获取当前排序的列
     * @return
     */
    public int getSortColumnIndex() {
        return this.propertyIndex;
    }

    /**
     * setColumnWithRevert:  set the column，if the same then set revert
     * @param column
     */
    public void setColumnWithRevert(final int column) {
        // Choosing the same column again flips the direction between 0 and 1. A new column keeps
        // the current direction.
        if (column == this.propertyIndex) {
            this.direction = 1 - this.direction;
        } else {
            this.propertyIndex = column;
        }
    }
    
    /**
     * setColumnWithoutRevert:  set the column，if the same no need set
     * @param column
     */
    public void setColumnWithoutRevert(final int column) {
        // Same column: the direction stays as it is.
        if (column == this.propertyIndex) {
            this.direction = this.direction;
        } else {
            this.propertyIndex = column;
        }
    }

    /**
     * @Description: Needed if you don't want to use the default sorter.
     */
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // Elements must be ComponentInfo; any other type throws ClassCastException.
        ComponentInfo p1 = (ComponentInfo) e1;
        ComponentInfo p2 = (ComponentInfo) e2;

        ComponentSimpleInfo s1 = p1.simplify();
        ComponentSimpleInfo s2 = p2.simplify();

        int rc = 0;
        // Indexes 0 to 4 follow the column order used by TableViewerLabelProvider. Any other
        // index, including the starting -1, makes all rows equal.
        switch (this.propertyIndex) {
        case 0:
            // 开发商名称
            rc = s1.getVendor().compareTo(s2.getVendor());
            break;
        case 1:
            // 组件名称
            rc = s1.getName().compareTo(s2.getName());
            break;
        case 2:
            // 组件版本
            rc = s1.getVersion().compareTo(s2.getVersion());
            break;
        case 3:
            // 构建时间
            // A missing build date, shown as an empty cell, sorts before any date.
            rc = Objects.compare(s1.getDate(), s2.getDate(), Comparator.nullsFirst(Comparator.naturalOrder()));
            break;
        case 4:
            // 组件位置
            rc = s1.getLocation().compareTo(s2.getLocation());
            break;
        default:
            rc = 0;
        }
        // If descending order, flip the direction
        if (this.direction == DESCENDING) {
            // Negating keeps ties at 0.
            rc = -rc;
        }
        return rc;
    }
    
}
