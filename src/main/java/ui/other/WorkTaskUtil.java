/*
 * Turns a server component response, or a list of offline entities, into WorkTask lists. The
 * filtered path collects the update, then add, then delete components whose unique ids were
 * requested.
 */
package ui.other;

import beans.ComponentResponse;
import beans.OfflineEntity;
import beans.add.AddComponent;
import beans.delete.DeleteComponent;
import beans.update.UpdateComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkTaskUtil {

	/**
	 * Tasks come out grouped update, add, delete, each in response order; a null group is skipped;
	 * uniqueIds must be non-null; a component listed twice yields two tasks.
	 */
	public static List<WorkTask> fromResponseWithFilter(ComponentResponse response, List<String> uniqueIds) {
		List<WorkTask> tasks = new ArrayList<>();
		List<UpdateComponent> uComponents = response.getUpdate();
		if(uComponents != null) {
			for (UpdateComponent component : uComponents) {
				if(uniqueIds.contains(component.getUniqueID())) {
					tasks.add(WorkTask.fromUpdateComponent(component));
				}
			}
		}
		List<AddComponent> aComponents = response.getAdd();
		if(aComponents != null) {
			for (AddComponent component : aComponents) {
				if(uniqueIds.contains(component.getUniqueID())) {
					tasks.add(WorkTask.fromAddComponent(component));
				}
			}
		}
		List<DeleteComponent> dComponents = response.getDelete();
		if(dComponents != null) {
			for (DeleteComponent component : dComponents) {
				if(uniqueIds.contains(component.getUniqueID())) {
					tasks.add(WorkTask.fromDeleteComponent(component));
				}
			}
		}
		return tasks;
	}

	public static List<WorkTask> fromOfflineEntity(List<OfflineEntity> entities, File zipFile) {
		List<WorkTask> tasks = new ArrayList<>();
		// One task per entity, all sharing the same zipFile; a null entities list throws.
		for (OfflineEntity entity : entities) {
			tasks.add(WorkTask.fromOfflineEntity(entity, zipFile));
		}
		return tasks;
	}
	
}
