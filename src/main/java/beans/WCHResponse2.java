/*
 * Response carrying a code and a flat list of component records, each tying a component id and
 * name to its vendor id and name, with optional chip targeting. fastjson fills the public fields
 * through the JSON keys in the annotations. isValid only checks that a list arrived.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WCHResponse2 {
    @JSONField(name = "code", ordinal = 1)
    public int code;
    @JSONField(name = "list", ordinal = 2)
    public List<Component> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Component> getList() {
        return list;
    }

    public void setList(List<Component> list) {
        this.list = list;
    }

    /**
     * Accepts an empty list; only a missing list is rejected, and the code is not checked.
     */
    public boolean isValid() {
        if (list == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("WCHResponse2 [code=").append(code).append(", list=")
                .append(list).append("]").toString();
    }

    /**
     * Static nested, so it can be created without an outer WCHResponse2 instance; the fields are
     * public and also exposed through getters and setters.
     */
    public static class Component {
        @JSONField(name = "vendorId", ordinal = 1)
        public String vendorId;
        @JSONField(name = "vendorName", ordinal = 2)
        public String vendorName;
        @JSONField(name = "componentId", ordinal = 3)
        public String componentId;
        @JSONField(name = "componentName", ordinal = 4)
        public String componentName;

        /**
         * False unless the JSON sets it; chipSerial likewise stays null, and chipIndex stays 0,
         * when absent.
         */
        @JSONField(name = "isSpecificChip", ordinal = 5)
        public boolean isSpecificChip = false;

        @JSONField(name = "chipSerial", ordinal = 6)
        public String chipSerial = null;

        @JSONField(name = "chipIndex", ordinal = 7)
        public int chipIndex;


        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getComponentId() {
            return componentId;
        }

        public void setComponentId(String componentId) {
            this.componentId = componentId;
        }

        public String getComponentName() {
            return componentName;
        }

        public void setComponentName(String componentName) {
            this.componentName = componentName;
        }

        public boolean isSpecificChip() {
            return isSpecificChip;
        }

        public void setSpecificChip(boolean isSpecificChip) {
            this.isSpecificChip = isSpecificChip;
        }

        public String getChipSerial() {
            return chipSerial;
        }

        public void setChipSerial(String chipSerial) {
            this.chipSerial = chipSerial;
        }

        public int getChipIndex() {
            return chipIndex;
        }

        public void setChipIndex(int chipIndex) {
            this.chipIndex = chipIndex;
        }


        /**
         * Prints every field, chip data included, under the label Components.
         */
        @Override
        public String toString() {
            return new StringBuilder().append("Components [vendorId=").append(vendorId).append(", vendorName=").append(vendorName).append(", componentId=")
                    .append(componentId).append(", componentName=").append(componentName).append(", isSpecificChip=").append(isSpecificChip)
                    .append(", chipSerial=").append(chipSerial).append(", chipIndex=").append(chipIndex).append("]").toString();
        }
    }
}
