/*
 * Describes one installed component by id, version and index version, with optional chip fields
 * for components tied to a particular chip. The fastjson annotations give the JSON keys and their
 * order when the object is written into a request. Equality looks only at id and version, so two
 * records for the same component version match even when their index version or chip data differ.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

public class LocalComponent {
	@JSONField(name = "id", ordinal = 1)
	String id;
	@JSONField(name = "version", ordinal = 2)
	String version;
	@JSONField(name = "indexVersion", ordinal = 3)
	String indexVersion;
	
	/**
	 * Stays false, and chipSerial stays null, when the three-argument constructor is used.
	 */
	@JSONField(name = "isSpecificChip", ordinal = 4)
	boolean isSpecificChip = false;
	
	@JSONField(name = "chipSerial", ordinal = 5)
	String chipSerial = null;
	
	/**
	 * Left at 0 unless the six-argument constructor sets it.
	 */
	@JSONField(name = "chipIndex", ordinal = 6)
	int chipIndex;

	/**
	 * Leaves the chip fields at their defaults: not chip specific, no serial, index 0.
	 */
	public LocalComponent(String id, String version, String indexVersion) {
		super();
		this.id = id;
		this.version = version;
		this.indexVersion = indexVersion;
	}
	
	public LocalComponent(String id, String version, String indexVersion, boolean isSpecificChip, String chipSerial) {
		super();
		this.id = id;
		this.version = version;
		this.indexVersion = indexVersion;
		this.isSpecificChip = isSpecificChip;
		this.chipSerial = chipSerial;
	}
	
	public LocalComponent(String id, String version, String indexVersion, boolean isSpecificChip, String chipSerial, int chipIndex) {
		super();
		this.id = id;
		this.version = version;
		this.indexVersion = indexVersion;
		this.isSpecificChip = isSpecificChip;
		this.chipSerial = chipSerial;
		this.chipIndex = chipIndex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIndexVersion() {
		return indexVersion;
	}

	public void setIndexVersion(String indexVersion) {
		this.indexVersion = indexVersion;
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


	/**
	 * Returns true only for another LocalComponent with equal id and version; indexVersion,
	 * isSpecificChip, chipSerial and chipIndex play no part in the result.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof LocalComponent) {
			if (((LocalComponent) obj).getId().equals(this.id) && ((LocalComponent) obj).getVersion().equals(this.version)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder().append("LocalComponent [id=").append(id).append(", version=").append(version)
				.append("]").toString();
	}

}
