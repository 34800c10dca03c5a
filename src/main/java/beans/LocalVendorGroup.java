/*
 * Groups the locally installed components under one vendor; ComponentRequest carries a list of
 * these groups, and each group's vendor is written and read under the JSON key vendorId.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LocalVendorGroup {
	/**
	 * The JSON key differs from the field name, so renaming the field leaves the wire format
	 * unchanged.
	 */
	@JSONField(name = "vendorId", ordinal = 1)
	String vendor;
	@JSONField(name = "components", ordinal = 2)
	List<LocalComponent> components;

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public List<LocalComponent> getComponents() {
		return components;
	}

	public void setComponents(List<LocalComponent> components) {
		this.components = components;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("LocalVendorGroup [vendor=").append(vendor).append(", components=")
				.append(components).append("]").toString();
	}

}
