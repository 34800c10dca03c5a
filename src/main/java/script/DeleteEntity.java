/*
 * Plain fastjson bean for one entry of the script's delete list, holding a type and a target
 * dstPath. The ordinals keep type before dstPath when serialized.
 */
package script;

import com.alibaba.fastjson.annotation.JSONField;

public class DeleteEntity {

	@JSONField(name = "type", ordinal = 1)
	private String type;

	@JSONField(name = "dstPath", ordinal = 2)
	private String dstPath;

	public DeleteEntity() {
	}

	public DeleteEntity(String type, String dstPath) {
		super();
		this.type = type;
		this.dstPath = dstPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDstPath() {
		return dstPath;
	}

	public void setDstPath(String dstPath) {
		this.dstPath = dstPath;
	}

}
