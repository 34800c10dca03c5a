/*
 * Pairs a vendor id with an identity string, as returned in the WCH vendor list.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

public class WCHResponseVendor {
	@JSONField(name = "vendorId", ordinal = 1)
	public String vendorId;
	/**
	 * The JSON key is identify while the field and accessors use identity; the annotation keeps
	 * the two linked.
	 */
	@JSONField(name = "identify", ordinal = 2)
	public String identity;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("WCHResponseVendor [vendorId=").append(vendorId).append(", identity=")
				.append(identity).append("]").toString();
	}

}
