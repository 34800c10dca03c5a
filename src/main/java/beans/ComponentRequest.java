/*
 * Request body turned into JSON by fastjson, carrying the operating system, the MRS version and
 * the installed components grouped by vendor; the ordinals fix the key order as os, mrsVersion,
 * installed.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ComponentRequest {
	@JSONField(name = "os", ordinal = 1)
	String os;
	@JSONField(name = "mrsVersion", ordinal = 2)
	String mrsVersion;
	@JSONField(name = "installed", ordinal = 3)
	List<LocalVendorGroup> installed;

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getMrsVersion() {
		return mrsVersion;
	}

	public void setMrsVersion(String mrsVersion) {
		this.mrsVersion = mrsVersion;
	}

	public List<LocalVendorGroup> getInstalled() {
		return installed;
	}

	public void setInstalled(List<LocalVendorGroup> installed) {
		this.installed = installed;
	}

	/**
	 * Leaves out os, so two requests that differ only in operating system print the same text.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("ComponentRequest [mrsVersion=").append(mrsVersion).append(", installed=")
				.append(installed).append("]").toString();
	}

}
