/*
 * Holds one component entry as fastjson reads it from and writes it to JSON, with keys and write
 * order fixed by the JSONField names and ordinals. AddComponent extends it, so both kinds share
 * these fields. getUniqueID joins vendorId and id into one key for the component, and toString
 * gives a short text of the main fields.
 */
package beans.update;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ui.other.RegisterUserType;

/**
 * JSON form of a component the server offers in place of an installed one.
 */
public class UpdateComponent {
	//ID，唯一性
	@JSONField(name = "id", ordinal = 1)
	String id;

	//厂商ID，唯一性
	@JSONField(name = "vendorId", ordinal = 2)
	String vendorId;

	//组件名
	@JSONField(name = "name", ordinal = 3)
	String name;

	//厂商名
	@JSONField(name = "vendorName", ordinal = 4)
	String vendorName;

	@JSONField(name = "userType", ordinal = 5)
	RegisterUserType userType;

	@JSONField(name = "version", ordinal = 6)
	String version;

	/**
	 * Same key as in StatisticCell, which reports id, vendorId and indexVersion together.
	 */
	@JSONField(name = "indexVersion", ordinal = 7)
	String indexVersion;

	//下载的压缩包名
	@JSONField(name = "filename", ordinal = 8)
	String filename;

	@JSONField(name = "url", ordinal = 9)
	String url;

	//安装位置，相对于安装目录
	@JSONField(name = "location", ordinal = 10)
	String location;

	//压缩包的MD5
	@JSONField(name = "hash", ordinal = 11)
	String hash;

	//压缩包大小，单位字节
	@JSONField(name = "size", ordinal = 12)
	int size;

	//描述
	@JSONField(name = "content", ordinal = 13)
	String content;

	/**
	 * Only year, month and day are written and read, so a release time of day is lost.
	 */
	@JSONField(name = "releaseDate", ordinal = 14, format = "yyyy/MM/dd")
	Date releaseDate;

	/**
	 * Initialised false, so JSON without executeScript leaves it false.
	 */
	@JSONField(name = "executeScript", ordinal = 15)
	boolean executeScript = false;

	//是否为特定型号芯片组件
	@JSONField(name = "isSpecificChip", ordinal = 16)
	boolean isSpecificChip = false;

	//适用芯片，当isSpecificChip == true时有数据
	@JSONField(name = "chipSerial", ordinal = 17)
	String chipSerial = null;

	/**
	 * Defaults to 0 when the key is absent.
	 */
	@JSONField(name = "chipIndex", ordinal = 18)
	int chipIndex;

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

	/**
	 * serialize=false keeps this derived value out of written JSON, so no extra uniqueID key
	 * appears beside id and vendorId.
	 */
	@JSONField(serialize = false)
	public String getUniqueID() {
		// Example: vendorId "v1" and id "c7" give "v1_c7". A null part shows as the text null, as
		// in "null_c7".
		return vendorId + "_" + id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public RegisterUserType getUserType() {
		return userType;
	}

	public void setUserType(RegisterUserType userType) {
		this.userType = userType;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * An int holds at most 2147483647 bytes, about 2 GiB, so a larger archive size does not fit
	 * this field.
	 */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate) {
		this.releaseDate = releaseDate;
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

	/**
	 * Stays null unless set, as when the JSON has no chipSerial key.
	 */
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

	@Override
	public String toString() {
		// getSimpleName makes an AddComponent print as AddComponent. Only the listed fields
		// appear, so url, hash and size are left out.
		return getClass().getSimpleName() + " [id=" + id + ", vendorId=" + vendorId + ", name=" + name + ", vendorName="
				+ vendorName + ", version=" + version + ", location=" + location + ", chipSerial=" + chipSerial
				+ ", isSpecificChip=" + isSpecificChip + "]";
	}

}
