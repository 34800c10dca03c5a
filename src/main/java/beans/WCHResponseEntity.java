/*
 * One component entry from a WCH response: the id, a component type read from the JSON key
 * dirName, and a display name.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

public class WCHResponseEntity {
	@JSONField(name = "id", ordinal = 1)
	public String componentId;
	/**
	 * Converted to and from JSON by ComponentTypeCodec instead of the default enum handling, so
	 * the wire value follows that codec.
	 */
	@JSONField(name = "dirName", ordinal = 2, serializeUsing=ComponentTypeCodec.class, deserializeUsing=ComponentTypeCodec.class)
	public  ComponentType componentType;
	@JSONField(name = "name", ordinal = 3)
	public  String componentName;


	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getComponentId() {
		return componentId;
	}

	public ComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(ComponentType componentType) {
		this.componentType = componentType;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("WCHResponseEntity [componentId=").append(componentId).append(", componentType=")
				.append(componentType).append(", componentName=").append(componentName).append("]").toString();
	}


}
