/*
 * Wraps the component list with a last-check time for the record file, and turns that list into a
 * request grouped by vendor id.
 */
package storage;

import beans.ComponentRequest;
import beans.LocalComponent;
import beans.LocalVendorGroup;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentInfos {

	/**
	 * Written as lastCheckTime in yyyy/MM/dd form. createComponents sets it to the current time on
	 * each rewrite.
	 */
	@JSONField(name = "lastCheckTime",ordinal = 1, format = "yyyy/MM/dd")
	private Date time;

	@JSONField(name = "components",ordinal = 2)
	private List<ComponentInfo> componentInfos;



	/**
	 * @return the componentInfos
	 */
	public List<ComponentInfo> getComponentInfos() {
		return componentInfos;
	}

	/**
	 * @param componentInfos the componentInfos to set
	 */
	public void setComponentInfos(List<ComponentInfo> componentInfos) {
		this.componentInfos = componentInfos;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "ComponentInfos [time=" + time + ", componentInfos="
				+ componentInfos + "]";
	}

	/**
	 * os and the version text are always set. The installed groups are set only when the list has
	 * entries, so an empty or null list leaves them unset.
	 */
	public ComponentRequest toRequest(String os,String mrs) {
		ComponentRequest request= new ComponentRequest();
		request.setOs(os);
		request.setMrsVersion(mrs);
		
		//完成数据转换
		if(componentInfos==null||componentInfos.isEmpty()) {
			return request;
		}
		
		//把数据做一个分组
		Map<String, List<LocalComponent>> vendorMap =new HashMap<>();
		for (int i=0;i<componentInfos.size();i++) {
			ComponentInfo cInfo=componentInfos.get(i);
			String vendor= cInfo.getVendorId();
			String id=cInfo.getId();
			String version =cInfo.getVersion();
			String indexVersion =cInfo.getIndexVersion();
			boolean isSpecificChip_=cInfo.isSpecificChip();
			String chipSerial_= cInfo.getChipSerial();
			int chipIndex_=cInfo.getChipIndex();
			
			// Components are grouped by vendor id and deduplicated with LocalComponent.equals. For
			// entries v1:A, v2:B, v1:C, v1:A the groups are v1 with A and C, and v2 with B. Within
			// a group, input order is kept.
			List<LocalComponent>cList = vendorMap.getOrDefault(vendor, null);
			if(cList!=null) {
				boolean hasExist=false;
				LocalComponent newComponent= new LocalComponent(id, version,indexVersion,isSpecificChip_,chipSerial_,chipIndex_);
				for (int j=0;j<cList.size();j++) {
					LocalComponent cLocalComponent= cList.get(j);
					if(cLocalComponent.equals(newComponent)) {
						hasExist=true;
						break;
					}
				}
				if(!hasExist) {
					cList.add(newComponent);
				}
			}else {
				cList= new ArrayList<>();
				cList.add(new LocalComponent(id, version,indexVersion,isSpecificChip_,chipSerial_,chipIndex_));
			}
			vendorMap.put(vendor, cList);
		}
		
		List<LocalVendorGroup> groups=new ArrayList<>();
		// Groups come out in HashMap iteration order, not in the order vendors first appear in the
		// list.
		for(Map.Entry<String,List<LocalComponent>> entry:vendorMap.entrySet()) {
			LocalVendorGroup vGroup=new LocalVendorGroup();
			vGroup.setVendor(entry.getKey());
			vGroup.setComponents(entry.getValue());
			
			groups.add(vGroup);
		}
		request.setInstalled(groups);

		return request;
	}


}
