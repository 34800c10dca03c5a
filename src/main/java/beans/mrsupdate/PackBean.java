/*
 * Describes one archive of a release. fastjson reads and writes its four text fields in ordinal
 * order through the getters and setters.
 */
package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One downloadable pack of an MRS release.
 */
public class PackBean {
	@JSONField(name = "name", ordinal = 1)
	String name;

	/**
	 * The download address is kept as received; nothing here checks its form.
	 */
	@JSONField(name = "url", ordinal = 2)
	String url;

	//压缩包的MD5
	@JSONField(name = "hash", ordinal = 3)
	String hash;

	//下载统计使用的资源ID
	@JSONField(name = "resourceId", ordinal = 4)
	String resourceId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

}
