/*
 * Builds the component records that the record file holds. Each vendor factory passes
 * createComponent a fixed type name, a fixed relative install location, a fixed vendor name, a
 * release date parsed from a literal, index version "0" and empty content. Only the vendor id,
 * component id and version come from the caller. createComponent and createComponent2 fill a new
 * ComponentInfo through its setters and derive its unique id from the vendor id and component id.
 * createComponents wraps a list with the current time, and ComponentManager calls it on every
 * rewrite, so each write refreshes the check time.
 */
package storage;

import beans.ComponentType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComponentBuild {

	private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Public and shared by every factory below. Its pattern must match the dotted date literals
	 * they parse, or parse throws the ParseException each factory declares.
	 */
	public static SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy.MM.dd");
	
	
	/**
	 * 创建默认的组件信息
	 */
	public static ComponentInfos createDefaults() {
		// The default record starts with no components at all, only the timestamp that
		// createComponents sets.
		List<ComponentInfo> cInfos=new ArrayList<>();
		return createComponents(cInfos);
	}
	
	/**创建默认的ch32组件：  Firmware*/
	public static ComponentInfo createWCHFirmware(String vendorId, String componentId, String version) throws ParseException {
		// The component name is the ComponentType constant as text, so lookups by name must use
		// the same enum spelling. The location is relative and is later joined to the install
		// path.
		ComponentInfo cInfo =createComponent(componentId, ComponentType.FIRMWARE.toString(), "update/Firmware_Link",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的ch32组件：  SDK*/
	public static ComponentInfo createWCHSDK(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.SDK.toString(), "template/wizard/WCH",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的ch32组件：  OPENOCD*/
	public static ComponentInfo createWCHOpenOCD(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.OPENOCD.toString(), "toolchain/OpenOCD",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的ch32组件：  工具链*/
	public static ComponentInfo createWCHToolChain(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.TOOLCHAIN_RISC_V.toString(), "toolchain/RISC-V Embedded GCC",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的ch32组件：  arm工具链*/
	public static ComponentInfo createWCHToolChainARM(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.TOOLCHAIN_ARM.toString(), "toolchain/arm-none-eabi-gcc",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的ch32组件：  Manifest*/
	public static ComponentInfo createWCHManifest(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.MANIFEST.toString(), "Manifest/WCH",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的ch32组件：  IQMath*/
	public static ComponentInfo createWCHIQMath(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.IQMath.toString(), "update/libs/WCH/IQMath",
				vendorId, "WCH", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的ch32组件：  LinkUtility*/
	public static ComponentInfo createWCHLinkUtility(String vendorId, String componentId, String version) throws ParseException {
		// The two tool factories place their components under ExTool rather than under toolchain
		// or update, and take their release date from a different literal than the toolchain
		// factories.
		ComponentInfo cInfo =createComponent(componentId, ComponentType.LINKUTILITY.toString(), "ExTool/SWDTool",
				vendorId, "WCH", version, simpleFormat.parse("2022.09.19"), "0","");
		
		return cInfo;
	}
	
	
	
	/**创建默认的ch32组件：  WCH ISPTool*/
	public static ComponentInfo createWCHISPTool(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.ISPTOOL.toString(), "ExTool/WCHISPTool",
				vendorId, "WCH", version, simpleFormat.parse("2022.09.19"), "0","");
		
		return cInfo;
	}
	
	
	/**创建默认的GD32组件 ：SDK*/
	public static ComponentInfo createGDSDK(String vendorId, String componentId, String version) throws ParseException {
		// Uses the same SDK type name as the other SDK factories, so SDKs are told apart only by
		// vendorId, vendorName and location. Two SDKs get the same unique id only when both the
		// vendor id and the component id match.
		ComponentInfo cInfo =createComponent(componentId, ComponentType.SDK.toString(), "template/wizard/GD",
				vendorId, "GD", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的GD32组件：  OPENOCD*/
	public static ComponentInfo createGDOpenOCD(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.OPENOCD.toString(), "toolchain/OpenOCD-GD",
				vendorId, "GD", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	
	
	/**创建默认的GD32组件：  Manifest*/
	public static ComponentInfo createGDManifest(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.MANIFEST.toString(), "Manifest/GD",
				vendorId, "GD", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的TWEN组件 ：SDK*/
	public static ComponentInfo createTWENSDK(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.SDK.toString(), "template/wizard/TWEN",
				vendorId, "TWEN", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
	/**创建默认的TWEN组件：   Manifest*/
	public static ComponentInfo createTWENManifest(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.MANIFEST.toString(), "Manifest/TWEN",
				vendorId, "TWEN", version, simpleFormat.parse("2021.10.11"), "0","");
		
		return cInfo;
	}
    
	/**创建默认的TencentOS Tiny组件 ：SDK*/
	public static ComponentInfo createTencentOSSDK(String vendorId, String componentId, String version) throws ParseException {
		
		// The vendor name given here is also the folder name spLocation2 would use for
		// chip-specific copies. This record is not chip-specific, so the fixed location applies.
		ComponentInfo cInfo =createComponent(componentId, ComponentType.SDK.toString(), "template/wizard/TencentOS",
				vendorId, "TencentOS", version, simpleFormat.parse("2022.03.10"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的TencentOS Tiny组件：   Manifest*/
	public static ComponentInfo createTencentOSManifest(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.MANIFEST.toString(), "Manifest/TencentOS",
				vendorId, "TencentOS", version, simpleFormat.parse("2022.03.10"), "0","");
		
		return cInfo;
	}
	
	
	/**创建默认的SSTAR 组件 ：SDK*/
	public static ComponentInfo createSigmaStarSDK(String vendorId, String componentId, String version) throws ParseException {
		
		ComponentInfo cInfo =createComponent(componentId, ComponentType.SDK.toString(), "template/wizard/SSTAR",
				vendorId, "SigmaStar", version, simpleFormat.parse("2022.11.28"), "0","");
		
		return cInfo;
	}
	/**创建默认的SSTAR 组件：   Manifest*/
	public static ComponentInfo createSigmaStarManifest(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.MANIFEST.toString(), "Manifest/SSTAR",
				vendorId, "SigmaStar", version, simpleFormat.parse("2022.11.28"), "0","");
		
		return cInfo;
	}
	
	/**创建默认的SSTAR 组件：  OPENOCD*/
	public static ComponentInfo createSigmaStarOpenOCD(String vendorId, String componentId, String version) throws ParseException {
		ComponentInfo cInfo =createComponent(componentId, ComponentType.OPENOCD.toString(), "toolchain/OpenOCD-SStar",
				vendorId, "SigmaStar", version, simpleFormat.parse("2022.11.28"), "0","");
		
		return cInfo;
	}
	
	
	
	
	
	/**
	 * Stores the list as given and sets the time to now. An empty or null list is kept unchanged,
	 * and toRequest treats both as nothing installed.
	 */
	public static ComponentInfos createComponents(List<ComponentInfo> cInfos) {
		ComponentInfos componentInfos= new ComponentInfos();
		componentInfos.setComponentInfos(cInfos);
		
		componentInfos.setTime(new Date());
		return componentInfos;
	}
	
	/**
	 * Builds a shared, non chip-specific record. The unique id is vendorId, an underscore and id,
	 * so vendorId "v1" with id "sdk" gives "v1_sdk", the key ComponentManager matches on.
	 * chipSerial is null and the flag is false, so spLocation2 returns the plain location.
	 */
	public static ComponentInfo createComponent(String id, String name,
	String location, String vendorId, String vendorName,
	String version, Date date,String indexVersion,String content) {
		ComponentInfo componentInfo=new ComponentInfo();
		componentInfo.setUniqueID(vendorId+"_"+id);
		componentInfo.setId(id);
		componentInfo.setName(name);
		componentInfo.setLocation(location);
		componentInfo.setVendorId(vendorId);
		componentInfo.setVendorName(vendorName);
		componentInfo.setVersion(version);
		componentInfo.setDate(date);
		
		componentInfo.setIndexVersion(indexVersion);
		componentInfo.setContent(content);
		// -1 marks a component with no chip slot. createComponent2 stores negated indexes, so a
		// chip index of 1 passed there is also stored as -1.
		componentInfo.setChipIndex(-1);
		//组件添加是否为芯片专属的信息
		componentInfo.setSpecificChip(false);
		componentInfo.setChipSerial(null);
		
		return componentInfo;
	}
	
	/**
	 * Same as createComponent but for chip-bound components: the caller supplies the chip-specific
	 * flag, the chip serial used by spLocation2, and a chip index that is stored negated.
	 */
	public static ComponentInfo createComponent2(String id, String name,
			String location, String vendorId, String vendorName,
			String version, Date date,String indexVersion,String content,boolean isSpecificChip_, String chipSerial_,int chipIndex_) {
				ComponentInfo componentInfo=new ComponentInfo();
				componentInfo.setUniqueID(vendorId+"_"+id);
				componentInfo.setId(id);
				componentInfo.setName(name);
				componentInfo.setLocation(location);
				componentInfo.setVendorId(vendorId);
				componentInfo.setVendorName(vendorName);
				componentInfo.setVersion(version);
				componentInfo.setDate(date);
				
				componentInfo.setIndexVersion(indexVersion);
				componentInfo.setContent(content);
				
				//芯片专属组件的索引取负数
				componentInfo.setChipIndex(-chipIndex_);
				//组件添加是否为芯片专属的信息
				componentInfo.setSpecificChip(isSpecificChip_);
				componentInfo.setChipSerial(chipSerial_);
				
				return componentInfo;
			}
	
}
