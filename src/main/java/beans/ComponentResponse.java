/*
 * Response body parsed by fastjson that splits the returned work into update, add and delete lists
 * of component records, plus a numeric code. The count helpers read those lists and treat any
 * absent list as empty instead of failing.
 */
package beans;

import beans.add.AddComponent;
import beans.delete.DeleteComponent;
import beans.update.UpdateComponent;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ComponentResponse {
	@JSONField(name = "code", ordinal = 1)
	int code;
	@JSONField(name = "update", ordinal = 2)
	List<UpdateComponent> update;
	@JSONField(name = "add", ordinal = 3)
	List<AddComponent> add;
	@JSONField(name = "delete", ordinal = 4)
	List<DeleteComponent> delete;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Sums the sizes of the three lists, skipping null ones; for example, two updates, no add list
	 * and one delete give 3.
	 */
	public int getTaskCount() {
		int num = 0;
		if(update != null) {
			num += update.size();
		}
		if(add != null) {
			num += add.size();
		}
		if(delete != null) {
			num += delete.size();
		}
		return num;
	}
	
	/**
	 * Counts only update entries, returning 0 when the update list is null.
	 */
	public int getUpdateTaskCount() {
		int updateTaskCount = 0;
		if(update != null) {
			updateTaskCount += update.size();
		}
		return updateTaskCount;
	}
	
	public List<UpdateComponent> getUpdate() {
		return update;
	}

	public void setUpdate(List<UpdateComponent> update) {
		this.update = update;
	}

	public List<AddComponent> getAdd() {
		return add;
	}

	public void setAdd(List<AddComponent> add) {
		this.add = add;
	}

	public List<DeleteComponent> getDelete() {
		return delete;
	}

	public void setDelete(List<DeleteComponent> delete) {
		this.delete = delete;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("ComponentResponse [code=").append(code).append(", update=").append(update)
				.append(", add=").append(add).append(", delete=").append(delete).append("]").toString();
	}
	

}
