package script;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of the script's "copy" or "move" list. The ordinals make fastjson write type,
 * srcPath, dstPath in that order.
 */
public class MoveEntity {
	@JSONField(name = "type", ordinal = 1)
	private String type;

	@JSONField(name = "srcPath", ordinal = 2)
	private String srcPath;

	@JSONField(name = "dstPath", ordinal = 3)
	private String dstPath;

	public MoveEntity() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getDstPath() {
		return dstPath;
	}

	public void setDstPath(String dstPath) {
		this.dstPath = dstPath;
	}

}
