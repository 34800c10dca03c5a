/*
 * Holds the id, vendorId and indexVersion of one component for a statistics report. fastjson fills
 * it through the no-argument constructor and setters, and writes the keys in ordinal order.
 */
package beans.caculate;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One installed component reported in the download statistics.
 */
public class StatisticCell {
	@JSONField(name = "id", ordinal = 1)
	String id;

	@JSONField(name = "vendorId", ordinal = 2)
	String vendorId;

	@JSONField(name = "indexVersion", ordinal = 3)
	String indexVersion;

	public StatisticCell() {
	}

	/**
	 * Takes the three values in the same order as their JSON ordinals.
	 */
	public StatisticCell(String id, String vendorId, String indexVersion) {
		this.id = id;
		this.vendorId = vendorId;
		this.indexVersion = indexVersion;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getIndexVersion() {
		return indexVersion;
	}

	public void setIndexVersion(String indexVersion) {
		this.indexVersion = indexVersion;
	}

}
