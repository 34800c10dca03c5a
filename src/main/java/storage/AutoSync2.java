/*
 * Syncs built-in components from the newer response format against a fixed table of what ships
 * under the install path. The static table lists, for each vendor and component name, the
 * component's folder and its version file. syncDefaultComponents passes each response component to
 * compareWithLocalComponent. That method finds the table entry with the same vendor name,
 * component name and specific-chip flag, reads the local version through
 * AutoSync.readComponentVersion, and registers a ComponentInfo built from both sources with
 * ComponentManager.
 */
package storage;

import beans.WCHResponse2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.LogUtil;

/**
 * 读取新的content，并同步default组件信息。
 */
public class AutoSync2 {

    /**
     * Filled once when the class loads. All 20 entries have isSpecificChip false and a null
     * chipSerial, and each vendor/component-name pair appears once. Names must match the
     * response's getVendorName() and getComponentName() strings exactly, since matching uses
     * equals.
     */
    private static List<BuiltInComponent> builts = new ArrayList<>();

    static{
        builts.add(new BuiltInComponent("WCH", "SDK", false, null, "template/wizard/WCH", "template/wizard/WCH/version.txt"));
        builts.add(new BuiltInComponent("WCH", "Firmware", false, null, "update/Firmware_Link", "update/Firmware_Link/firmware_version.txt"));
        builts.add(new BuiltInComponent("WCH", "OpenOCD", false, null, "toolchain/OpenOCD", "toolchain/OpenOCD/version.txt"));
        builts.add(new BuiltInComponent("WCH", "ToolChain(RISC-V)", false, null, "toolchain/RISC-V Embedded GCC", "toolchain/RISC-V Embedded GCC/version.txt"));
        builts.add(new BuiltInComponent("WCH", "ToolChain(ARM)", false, null, "toolchain/arm-none-eabi-gcc", "toolchain/arm-none-eabi-gcc/version.txt"));
        builts.add(new BuiltInComponent("WCH", "Manifest", false, null, "Manifest/WCH", "Manifest/WCH/version.txt"));
        builts.add(new BuiltInComponent("WCH", "IQMath" , false, null, "update/libs/WCH/IQMath", "update/libs/WCH/IQMath/version.txt"));
        builts.add(new BuiltInComponent("WCH", "LinkUtility", false, null, "ExTool/SWDTool", "ExTool/SWDTool/version.txt"));
        builts.add(new BuiltInComponent("WCH", "ISPTool", false, null,"ExTool/WCHISPTool", "ExTool/WCHISPTool/version.txt"));
        // CommunicationLib has a table entry here but no branch in AutoSync.syncDefaultComponents,
        // so only this path can register it.
        builts.add(new BuiltInComponent("WCH", "CommunicationLib", false, null, "update/jna", "update/jna/version.txt"));
        builts.add(new BuiltInComponent("GD", "SDK", false, null, "template/wizard/GD", "template/wizard/GD/version.txt"));
        builts.add(new BuiltInComponent("GD", "OpenOCD", false, null, "toolchain/OpenOCD-GD", "toolchain/OpenOCD-GD/version.txt"));
        builts.add(new BuiltInComponent("GD", "Manifest", false, null, "Manifest/GD", "Manifest/GD/version.txt"));
        builts.add(new BuiltInComponent("TWEN", "SDK", false, null, "template/wizard/TWEN", "template/wizard/TWEN/version.txt"));
        builts.add(new BuiltInComponent("TWEN", "Manifest", false, null, "Manifest/TWEN", "Manifest/TWEN/version.txt"));
        builts.add(new BuiltInComponent("TencentOS", "SDK", false, null,"template/wizard/TencentOS", "template/wizard/TencentOS/version.txt"));
        builts.add(new BuiltInComponent("TencentOS", "Manifest", false, null,"Manifest/TencentOS", "Manifest/TencentOS/version.txt"));
        builts.add(new BuiltInComponent("SigmaStar", "SDK", false, null, "template/wizard/SSTAR", "template/wizard/SSTAR/version.txt"));
        builts.add(new BuiltInComponent("SigmaStar", "Manifest", false, null, "Manifest/SSTAR", "Manifest/SSTAR/version.txt"));
        builts.add(new BuiltInComponent("SigmaStar", "OpenOCD", false, null, "toolchain/OpenOCD-SStar", "toolchain/OpenOCD-SStar/version.txt"));
    }

    // 同步默认组件
    public static void syncDefaultComponents(WCHResponse2 response) {
        // response is dereferenced before the validity check, so it must not be null.
        LogUtil.d("Default information: " + response.toString());

        if (!response.isValid()) {
            LogUtil.d("Default information is invalid!");
            return;
        } else {
            LogUtil.d("We have get Default information,then start sync default components...");
        }

        // Components are handled one at a time in list order; an empty list registers nothing.
        List<WCHResponse2.Component> cList = response.getList();
        for(int i = 0; i < cList.size(); i++) {
            WCHResponse2.Component c = cList.get(i);
            compareWithLocalComponent(c);
        }
    }

    /**
     * Scans the table for the entry that matches on vendor name, component name and specific-chip
     * flag. Every table entry has the flag false, so a response component marked as chip-specific
     * never matches and is not registered.
     */
    private static void compareWithLocalComponent(WCHResponse2.Component component) {
        for(int i = 0; i < AutoSync2.builts.size(); i++) {
            if (component.getVendorName().equals(AutoSync2.builts.get(i).vendorName)
                    && component.getComponentName().equals(AutoSync2.builts.get(i).componentName)
                    && component.isSpecificChip == AutoSync2.builts.get(i).isSpecificChip){

                // The version comes from the local file, not from the response. For example, for
                // WCH/SDK it is the first line of template/wizard/WCH/version.txt under the
                // install path.
                String componentVersion = AutoSync.readComponentVersion(AutoSync2.builts.get(i).versionFileRelativePath);
                LogUtil.d("read built-in component version: " +  AutoSync2.builts.get(i).versionFileRelativePath + "-->" + componentVersion);
                // A missing or empty version file means the component is not installed. The return
                // ends the whole scan, which loses nothing as long as each vendor/name pair stays
                // unique in the table.
                if (componentVersion == null) {
                    return;
                }

                // Ids, names and chip details come from the response, the location and version
                // come from the local side, and the date is the time of this sync.
                ComponentInfo newComponent = ComponentBuild.createComponent2(component.getComponentId(), component.getComponentName(),
                        AutoSync2.builts.get(i).componentLocation, component.getVendorId(), component.getVendorName(),
                        componentVersion, new Date(), "0", "", component.isSpecificChip(), component.getChipSerial(), component.getChipIndex());
                try {
                    // A failing registration is only logged, and the scan moves on to the next
                    // table entry.
                    ComponentManager.getInstance().addComponent(newComponent.getUniqueID(), newComponent, false);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }
        }
    }

    /**
     * One row of the built-in table. Its fields are package-private and read directly by
     * compareWithLocalComponent. The constructor takes componentLocation before
     * versionFileRelativePath, the reverse of the field order, which matters when adding rows.
     */
    public static class BuiltInComponent {
        String vendorName;
        String componentName;
        boolean isSpecificChip;
        String chipSerial;
        String versionFileRelativePath;
        String componentLocation;

        public BuiltInComponent(String vendorName, String componentName, boolean isSpecificChip, String chipSerial, String componentLocation, String versionFileRelativePath) {
            this.vendorName = vendorName;
            this.componentName = componentName;
            this.isSpecificChip = isSpecificChip;
            this.chipSerial = chipSerial;
            this.versionFileRelativePath = versionFileRelativePath;
            this.componentLocation = componentLocation;
        }
    }
}
