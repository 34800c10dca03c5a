package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Content of the version file of the installed MRS.
 */
public class VersionBean {
	@JSONField(name = "version", ordinal = 1)
	String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
