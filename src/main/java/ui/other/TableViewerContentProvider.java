/*
 * Supplies the rows of a table viewer from a List of ComponentInfo, leaving out the manifest,
 * firmware and communication library components named in ExcludeComponents.
 */
package ui.other;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

import storage.ComponentInfo;

public class TableViewerContentProvider implements IStructuredContentProvider {
    
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof List<?>) {
            List<?> cs = (List<?>) inputElement;
            List<ComponentInfo> ccs = new ArrayList<ComponentInfo>();
            for(Object o : cs) {
                // Every element must be a ComponentInfo; any other type throws ClassCastException
                // here.
                ComponentInfo c = (ComponentInfo) o;
                if( !ExcludeComponents.C_Manifest.equals(c.getName())
                        && !ExcludeComponents.C_Firmware.equals(c.getName())
                        && !ExcludeComponents.C_CommunicationLib.equals(c.getName())) {
                    ccs.add(c);
                }
            }
            return ccs.toArray();
        }
        // Input that is not a List, null included, yields an empty table.
        return new Object[0];
    }

}
