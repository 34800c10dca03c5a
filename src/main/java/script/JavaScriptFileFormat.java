/*
 * Root object of the JSON script file: fastjson maps its delete, copy, move and add arrays onto
 * these lists and writes them back in that order, as set by the ordinals. A key absent from the
 * JSON leaves its list null, so callers must check before iterating.
 */
package script;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 脚本文件 **根级** JSON 格式
 */
public class JavaScriptFileFormat {

	@JSONField(name = "delete", ordinal = 1)
	private List<DeleteEntity> delete;

	/**
	 * Copy entries reuse MoveEntity, so they have the same shape as move entries.
	 */
	@JSONField(name = "copy", ordinal = 2)
	private List<MoveEntity> copy;

	@JSONField(name = "move", ordinal = 3)
	private List<MoveEntity> move;

	@JSONField(name = "add", ordinal = 4)
	private List<AddEntity> add;

	public List<DeleteEntity> getDelete() {
		return delete;
	}

	public void setDelete(List<DeleteEntity> delete) {
		this.delete = delete;
	}

	public List<AddEntity> getAdd() {
		return add;
	}

	public void setAdd(List<AddEntity> add) {
		this.add = add;
	}

	public List<MoveEntity> getMove() {
		return move;
	}

	public void setMove(List<MoveEntity> move) {
		this.move = move;
	}

	public List<MoveEntity> getCopy() {
		return copy;
	}

	public void setCopy(List<MoveEntity> copy) {
		this.copy = copy;
	}

}
