/*
 * Wraps the list of offline entities that is read from or written to JSON under the key entities.
 */
package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class OfflineInstallList {
	@JSONField(name = "entities")
	List<OfflineEntity> entities;

	public List<OfflineEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<OfflineEntity> entities) {
		this.entities = entities;
	}

}
