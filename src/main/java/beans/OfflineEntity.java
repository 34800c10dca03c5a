/*
 * Describes one component package for offline installation: identity, vendor, version, archive
 * name and location, hash, release date, IDE version bounds, script flag and optional chip
 * targeting. fastjson maps each field to a JSON key. The derived names are marked serialize=false,
 * so they never appear in output JSON. isValid decides whether an entry has all the data it
 * requires by running stringsValid over eight string fields and then checking the date.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class OfflineEntity {
	@JSONField(name = "id", ordinal = 1)
	String id;
	@JSONField(name = "name", ordinal = 2)
	String name;
	@JSONField(name = "version", ordinal = 3)
	String version;

	@JSONField(name = "indexVersion", ordinal = 4)
	String indexVersion;

	@JSONField(name = "vendorId", ordinal = 5)
	String vendorId;
	
	@JSONField(name = "vendorName", ordinal = 6)
	String vendorName;

	@JSONField(name = "location", ordinal = 7)
	String location;

	/**
	 * Parsed and written with the pattern yyyy/MM/dd, so the text needs year, month and day in
	 * that order, separated by slashes.
	 */
	@JSONField(name = "date", format = "yyyy/MM/dd",  ordinal = 8)
	Date date;
	
	@JSONField(name = "executeScript",  ordinal = 9)
	boolean executeScript = false;
	
	@JSONField(name = "iDEMinVersion",  ordinal = 9)
	String IDEMinVersion;

	@JSONField(name = "iDEMaxVersion",  ordinal = 10)
	String IDEMaxVersion;

	@JSONField(name = "content",  ordinal = 11)
	private String content;

	@JSONField(name = "zipName",  ordinal = 12)
	String zipName;
	
	@JSONField(name = "hash",  ordinal = 13)
	String hash;
	
	@JSONField(name = "isSpecificChip",  ordinal = 14)
	boolean isSpecificChip = false;
	
	@JSONField(name = "chipSerial",  ordinal = 15)
	String chipSerial = null;

	@JSONField(name = "chipIndex",  ordinal = 16)
	int chipIndex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Builds vendorName, an underscore, then name; StringBuilder appends a null part as the text
	 * null.
	 */
	@JSONField(serialize = false)
	public String getIndentifyName() {
		return new StringBuilder().append(vendorName).append("_").append(name).toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getIndexVersion() {
		return indexVersion;
	}

	public void setIndexVersion(String indexVersion) {
		this.indexVersion = indexVersion;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getIDEMinVersion() {
		return IDEMinVersion;
	}

	public void setIDEMinVersion(String iDEMinVersion) {
		IDEMinVersion = iDEMinVersion;
	}

	public String getIDEMaxVersion() {
		return IDEMaxVersion;
	}

	public void setIDEMaxVersion(String iDEMaxVersion) {
		IDEMaxVersion = iDEMaxVersion;
	}
	
	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}
	
	/**
	 * Joins vendorId and id with an underscore; for example, vendorId v1 and id c7 give v1_c7.
	 * Kept out of serialized JSON.
	 */
	@JSONField(serialize = false)
	public String getUniqueID() {
		return new StringBuilder().append(vendorId).append("_").append(id).toString(); 
	}
	
	/**
	 * Yields the same string as getIndentifyName: vendorName, underscore, name.
	 */
	@JSONField(serialize = false)
	public String getFullName() {
		return new StringBuilder().append(vendorName).append("_").append(name).toString(); 
	}
	
	public String getHash() {
		return hash;
	}
	
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public boolean isExecuteScript() {
		return executeScript;
	}
	
	public void setExecuteScript(boolean executeScript) {
		this.executeScript = executeScript;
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
	 * Requires id, name, version, indexVersion, vendorId, location, zipName and hash to be
	 * non-null and non-empty, and date to be set; vendorName, content, the IDE version bounds and
	 * the chip fields are not checked.
	 */
	public boolean isValid() {
		if (stringsValid(id, name, version, indexVersion, vendorId, location, zipName, hash) && date != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false at the first null or empty argument and true otherwise, including when called
	 * with no arguments; a string of only spaces counts as valid.
	 */
	public boolean stringsValid(String ... message) {
		for (int i = 0; i < message.length; i++) {
			if (message[i] == null || message[i].equals("")) {
				return false;
			}
		}
		return true;
	}
}
