/*
 * Describes one component to be deleted as a fastjson bean. The annotations fix each JSON key name
 * and the output order, from id through chipSerial. The derived unique ID joins vendorId and id
 * with an underscore and is kept out of the serialized form. toString prints every field for
 * logging.
 */
package beans.delete;

import com.alibaba.fastjson.annotation.JSONField;

import ui.other.RegisterUserType;

public class DeleteComponent {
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

	/**
	 * User type of the registering account, written as the fifth JSON key.
	 */
	@JSONField(name = "userType", ordinal = 5)
	RegisterUserType userType;
	
	//是否为特定型号芯片组件
	@JSONField(name = "isSpecificChip", ordinal = 6)
	boolean isSpecificChip = false;
	
	//适用芯片，当isSpecificChip == true时有数据
	@JSONField(name = "chipSerial", ordinal = 7)
	String chipSerial = null;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	/**
	 * Excluded from JSON output so the combined key never appears as an extra property. For
	 * vendorId "v1" and id "c2" it returns "v1_c2"; a null part is printed as "null".
	 */
	@JSONField(serialize = false)
	public String getUniqueID() {
		return vendorId + "_" + id;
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
	
	@Override
	public String toString() {
		return "DeleteComponent [id=" + id + ", vendorId=" + vendorId + ", name=" + name + ", vendorName=" + vendorName
				+ ", userType=" + userType 
				+ ", chipSerial=" + chipSerial + ", isSpecificChip=" +  isSpecificChip + "]";
	}

	
}
