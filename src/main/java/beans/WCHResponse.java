/*
 * Response from the WCH vendor query, holding a code, the vendor list, and component entries that
 * arrive under the JSON key pluginTypeDetailList.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WCHResponse {
	@JSONField(name = "code", ordinal = 1)
	public int code;
	@JSONField(name = "vendorList", ordinal = 2)
	public List<WCHResponseVendor> vendorList;
	@JSONField(name = "pluginTypeDetailList", ordinal = 3)
	List<WCHResponseEntity> components;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<WCHResponseVendor> getVendorList() {
		return vendorList;
	}

	public void setVendorList(List<WCHResponseVendor> vendorList) {
		this.vendorList = vendorList;
	}

	public List<WCHResponseEntity> getComponents() {
		return components;
	}

	public void setComponents(List<WCHResponseEntity> components) {
		this.components = components;
	}
	
	/**
	 * Returns true only when both the vendor list and the component list are present and
	 * non-empty; the code is not consulted, so a response with entries counts as valid whatever
	 * its code.
	 */
	public boolean isValid() {
		if (vendorList == null || vendorList.size() == 0 || components == null || components.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("WCHResponse [code=").append(code).append(", vendorList=").append(vendorList).append(", components=")
				.append(components).append("]").toString();
	}

}
