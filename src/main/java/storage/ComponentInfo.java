/*
 * Holds one installed component as stored in the record file. The JSONField annotations fix each
 * JSON key and, through ordinal, their order, and the release date is written as yyyy/MM/dd, so
 * renaming a key or changing the format changes the file layout that ComponentManager reads back.
 * Paths are built by joining the install path to the relative location, or from a chip-specific
 * folder when the component is tied to a chip.
 */
package storage;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.util.Date;

import tools.PathUtil;

/**
 * 组件信息
 *
 */
public class ComponentInfo {

	@JSONField(name = "id",ordinal = 1)
	private String id;

	@JSONField(name = "name",ordinal = 2)
	private String name;

	@JSONField(name = "location",ordinal = 3)
	private String location;

	@JSONField(name = "vendorId",ordinal = 4)
	private String vendorId;

	@JSONField(name = "vendorName",ordinal = 5)
	private String vendorName;

	@JSONField(name = "version",ordinal = 6)
	private String version;

	/**
	 * Only year, month and day survive a save and reload, so any time of day set on this date is
	 * lost once the record file is written.
	 */
	@JSONField(name = "releaseDate",ordinal = 7,format = "yyyy/MM/dd")
	private Date date;

	/**
     * 唯一标识
     */
    @JSONField(name = "unique",ordinal = 8)
    private String uniqueID;

    /**
     * 索引版本
     */
    @JSONField(name = "indexVersion",ordinal = 9)
    private String indexVersion;

    /**
     * 扩展字段
     */
    @JSONField(name = "content",ordinal = 10)
    private String content;
    
    /**
     * 是否是芯片专属组件，默认是false
     */
    @JSONField(name = "isSpecificChip",ordinal =11)
    boolean isSpecificChip=false;
    /**
     * 芯片序列号
     */
    @JSONField(name = "chipSerial",ordinal =12)
    String chipSerial=null;
    /**
     * The twelve-argument constructor does not set this, so it stays 0 there. The ComponentBuild
     * builders set -1 or a negated chip index.
     */
    @JSONField(name = "chipIndex",ordinal =13)
    int chipIndex;
    
	/**
	 * Lets a record be built empty and filled through setters, as ComponentBuild does.
	 */
	public ComponentInfo() {
	}

	public ComponentInfo(String id, String name, String location,
			String vendorId, String vendorName, String version, Date date,String uniqueID
			,String indexVersion,String content,boolean isSpecificChip,String chipSerial) {
		super();
		this.id = id;
		this.name = name;
		this.location = location;
		this.vendorId = vendorId;
		this.vendorName = vendorName;
		this.version = version;
		this.date = date;
		this.uniqueID=uniqueID;
		this.indexVersion=indexVersion;
		this.content=content;
		this.isSpecificChip=isSpecificChip;
		this.chipSerial=chipSerial;
	}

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
	 * Name followed by the vendor name in brackets, e.g. name "SDK" with vendor name "V" gives
	 * "SDK(V)".
	 */
	public String getIndentifyName() {
		return name+"("+vendorName+")";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}
	/**
	 * For a chip-specific component the path ignores location and is built from vendor name and
	 * chip serial. For example, "V" and "S1" give Specific_Chip_Folder, V and S1 joined with the
	 * platform separator. Otherwise the stored location is returned.
	 */
	public String spLocation2()
	{
		if(isSpecificChip) {
			return "Specific_Chip_Folder"+File.separator+
					vendorName+File.separator+chipSerial;
		}
		return this.getLocation();
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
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

	@JSONField(serialize = false)
	public ComponentSimpleInfo simplify() {
		return new ComponentSimpleInfo(name, vendorName,
				version,date,PathUtil.getInstallPath()+location);
	}
	
	@JSONField(serialize = false)
	public String getAbsolutePath() {
		return PathUtil.getInstallPath()+location;
	}

	@Override
	public String toString() {
		return "ComponentInfo [id=" + id + ", name=" + name + ", location="
				+ location + ", vendorId=" + vendorId + ", vendorName="
				+ vendorName + ", version=" + version + ", date=" + date
				+ ", uniqueID=" + uniqueID + ", indexVersion=" + indexVersion+
				", chipSerial="+chipSerial +", isSpecificChip="+isSpecificChip+", chipIndex="+chipIndex+"]";
	}

}
