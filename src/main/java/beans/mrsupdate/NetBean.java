/*
 * Maps the data object of the update-check answer, filled by fastjson through the setters. packs
 * holds one PackBean per downloadable archive of the offered version.
 */
package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The new MRS release offered by the server: whether to update, whether it is forced, and its
 * packs.
 */
public class NetBean {
	/**
	 * A missing update or force key leaves false, the default of a boolean field.
	 */
	@JSONField(name = "update", ordinal = 1)
	boolean update;

	@JSONField(name = "force", ordinal = 2)
	boolean force;

	@JSONField(name = "version", ordinal = 3)
	String version;

	//新版本功能描述
	@JSONField(name = "feature", ordinal = 4)
	String feature;

	/**
	 * Stays null when the JSON has no packs key, and is an empty list for an empty array.
	 */
	@JSONField(name = "packs", ordinal = 5)
	List<PackBean> packs;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public List<PackBean> getPacks() {
		return packs;
	}

	public void setPacks(List<PackBean> packs) {
		this.packs = packs;
	}

}
