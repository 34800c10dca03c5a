/*
 * Plain fastjson bean for one entry of a script file's add list. The JSONField ordinals fix the
 * serialized key order as type, fileName, dstPath. The no-argument constructor and the setters let
 * fastjson fill it while parsing.
 */
package script;

import com.alibaba.fastjson.annotation.JSONField;

public class AddEntity {
	@JSONField(name = "type", ordinal = 1)
	private String type;

	@JSONField(name = "fileName", ordinal = 2)
	private String fileName;

	@JSONField(name = "dstPath", ordinal = 3)
	private String dstPath;

	public AddEntity() {

	}

	public AddEntity(String type, String fileName, String dstPath) {
		super();
		this.type = type;
		this.fileName = fileName;
		this.dstPath = dstPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDstPath() {
		return dstPath;
	}

	public void setDstPath(String dstPath) {
		this.dstPath = dstPath;
	}

}
