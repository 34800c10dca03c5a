/*
 * Produces the cell text for one table column of ComponentInfo rows. The column index given at
 * construction picks the vendor, full name, version, formatted build date or location. Only the
 * version column has a tooltip, taken from the component's content text.
 */
package ui.other;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import storage.ComponentBuild;
import storage.ComponentInfo;
import storage.ComponentSimpleInfo;

import tools.DeviceUtil;

import utils.LogUtil;

/**
 * 列表显示
 *
 */
public class TableViewerLabelProvider extends ColumnLabelProvider {
    
    /**
     * Fixed for each instance, so one provider is made per column; indices outside 0 to 4 give
     * empty text.
     */
    int columnIndex = -1;
    
    public TableViewerLabelProvider(final int columnIndex) {
        this.columnIndex = columnIndex;
    }

    @Override
    public String getText(Object element) {
        return this.getContent(element);
    }
    
    private String getContent(Object element) {
        if(element instanceof ComponentInfo) {
            ComponentInfo cInfo = (ComponentInfo) element;
            ComponentSimpleInfo simpleInfo = cInfo.simplify();
            if(this.columnIndex==0) {
                return simpleInfo.getVendor();
            } else if(this.columnIndex==1) {
                // Short names such as SDK are spelled out by ComponentNameResolve; other names
                // pass through unchanged.
                return ComponentNameResolve.getFullName(simpleInfo.getName());
            } else if(this.columnIndex==2) {
                return simpleInfo.getVersion();
            } else if(this.columnIndex==3) {
                // A missing build date shows as an empty cell instead of being passed to the
                // formatter.
                if(simpleInfo.getDate()==null) {
                    return "";
                }
                return ComponentBuild.simpleFormat.format(simpleInfo.getDate());
            } else if(this.columnIndex==4) {
                String location = simpleInfo.getLocation();
                // 1: Windows, use backslash separators
                if(DeviceUtil.getOS()==1&&location!=null) {
                    LogUtil.d("location is " + location);
                    location = location.replace("/", "\\");
                }
                return location;
            } else {
                return "";
            }
        }
        return "";
    }
    
    @Override
    public String getToolTipText(Object element) {
        if(element instanceof ComponentInfo) {
            if(this.columnIndex==2) {
                ComponentInfo cInfo = (ComponentInfo) element;
                String content = cInfo.getContent();
                // Null or empty content returns null, which shows no tooltip.
                if(content!=null&&!"".equals(content)) {
                    return content;
                }
                return null;
            }
        }
        return null;
    }
}
