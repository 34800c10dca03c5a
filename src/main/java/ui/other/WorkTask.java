/*
 * A mutable record of one unit of work, built from an update, add or delete component bean or from
 * an offline entity. Each static factory sets the matching TaskType and copies only the fields
 * that kind carries. Delete tasks hold just the ids and the chip target, and offline tasks hold
 * the entity and zip file in place of the id, name and download fields. The remaining fields stay
 * null or false, and chipIndex stays 0.
 */
package ui.other;

import beans.OfflineEntity;
import beans.add.AddComponent;
import beans.delete.DeleteComponent;
import beans.update.UpdateComponent;

import java.io.File;
import java.util.Date;

public class WorkTask {

	/**
	 * Set by every factory; the no-argument constructor leaves it null until setType is called.
	 */
	private TaskType type;

	/**
	 * The key WorkTaskUtil matches against the requested ids when it picks components.
	 */
	private String uniqueId;

	private String id;

	private String name;

	private String filename;

	private String url;

	private String location;

	private String vendorId;

	private String vendorName;

	private String newVersion;

	private String indexVersion;

	private Date date;

	private String hash;

	private String content;

	private File offlineZip;

	private OfflineEntity entity;

	/**
	 * Stays false for delete tasks, because fromDeleteComponent never copies it.
	 */
	private boolean executeScript = false;

	/**
	 * With the defaults below, the task targets no specific chip and has no serial.
	 */
	private boolean isSpecificChip = false;

	private String chipSerial = null;

	/**
	 * An int, so it defaults to 0; delete tasks keep 0 because their factory does not copy the
	 * index.
	 */
	private int chipIndex;

	public WorkTask() {
		super();
	}
	
	public WorkTask(TaskType type, String uniqueID) {
		super();
		this.type = type;
		this.uniqueId = uniqueID;
	}
	
	/**
	 * Builds a task aimed at one chip; the other fields stay unset and are filled through the
	 * setters.
	 */
	public WorkTask(TaskType type, String uniqueID, boolean isSpecificChip, String chipSerial, int chipIndex) {
		super();
		this.type = type;
		this.uniqueId = uniqueID;
		this.isSpecificChip = isSpecificChip;
		this.chipSerial = chipSerial;
		this.chipIndex = chipIndex;
	}

	public TaskType getType() {
		return type;
	}

	public void setType(TaskType type) {
		this.type = type;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public boolean isExecuteScript() {
		return executeScript;
	}

	public void setExecuteScript(boolean executeScript) {
		this.executeScript = executeScript;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getIndexVersion() {
		return indexVersion;
	}

	public void setIndexVersion(String indexVersion) {
		this.indexVersion = indexVersion;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public File getOfflineZip() {
		return offlineZip;
	}

	public void setOfflineZip(File offlineZip) {
		this.offlineZip = offlineZip;
	}

	public boolean isSpecificChip() {
		return isSpecificChip;
	}

	public void setSpecificChip(boolean isSpecificChip) {
		this.isSpecificChip = isSpecificChip;
	}

	public String getChipSerial() {
		return chipSerial;
	}

	public void setChipSerial(String chipSerial) {
		this.chipSerial = chipSerial;
	}

	public OfflineEntity getEntity() {
		return entity;
	}

	public void setEntity(OfflineEntity entity) {
		this.entity = entity;
	}

	public int getChipIndex() {
		return chipIndex;
	}

	public void setChipIndex(int chipIndex) {
		this.chipIndex = chipIndex;
	}

	public static WorkTask fromUpdateComponent(UpdateComponent component) {
		WorkTask task = new WorkTask();
		task.setType(TaskType.UPDATE);
		task.setUniqueId(component.getUniqueID());
		task.setId(component.getId());
		task.setName(component.getName());
		task.setFilename(component.getFilename());
		// getLocation must be non-null here, or startsWith throws a NullPointerException.
		String location = component.getLocation();
		// The regex [\\]+ matches a run of backslashes, and startsWith guarantees that run begins
		// at index 0; for example \\share\dir becomes share\dir, with only the leading run
		// removed.
		if (location.startsWith("\\")) { //$NON-NLS-1$
			location = location.replaceFirst("[\\\\]+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		task.setLocation(location);
		task.setUrl(component.getUrl());
		task.setDate(component.getReleaseDate());
		task.setNewVersion(component.getVersion());
		task.setIndexVersion(component.getIndexVersion());
		task.setVendorId(component.getVendorId());
		task.setVendorName(component.getVendorName());
		task.setHash(component.getHash());
		task.setContent(component.getContent());
		// Assigning the fields directly has the same effect as calling the setters.
		task.executeScript = component.isExecuteScript();
		task.chipSerial = component.getChipSerial();
		task.isSpecificChip = component.isSpecificChip();
		task.chipIndex = component.getChipIndex();
		return task;
	}

	public static WorkTask fromAddComponent(AddComponent component) {
		WorkTask task = new WorkTask();
		task.setType(TaskType.ADD);
		task.setUniqueId(component.getUniqueID());
		task.setId(component.getId());
		task.setName(component.getName());
		task.setFilename(component.getFilename());
		// The location is cleaned the same way as in fromUpdateComponent, so the same non-null
		// precondition applies.
		String location = component.getLocation();
		if (location.startsWith("\\")) { //$NON-NLS-1$
			location = location.replaceFirst("[\\\\]+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		task.setLocation(location);
		task.setUrl(component.getUrl());
		task.setDate(component.getReleaseDate());
		task.setNewVersion(component.getVersion());
		task.setIndexVersion(component.getIndexVersion());
		task.setVendorId(component.getVendorId());
		task.setVendorName(component.getVendorName());
		task.setHash(component.getHash());
		task.setContent(component.getContent());
		task.executeScript =  component.isExecuteScript();
		task.chipSerial = component.getChipSerial();
		task.isSpecificChip = component.isSpecificChip();
		task.chipIndex = component.getChipIndex();
		return task;
	}

	public static WorkTask fromDeleteComponent(DeleteComponent component) {
		WorkTask task = new WorkTask();
		// Only the type, the ids and the chip target are copied; the name, location, url, hash and
		// chipIndex stay unset.
		task.setType(TaskType.DELETE);
		task.setUniqueId(component.getUniqueID());
		task.setId(component.getId());
		task.chipSerial = component.getChipSerial();
		task.isSpecificChip = component.isSpecificChip();
		return task;
	}

	public static WorkTask fromOfflineEntity(OfflineEntity entity, File zipFile) {
		WorkTask task = new WorkTask();
		// The id fields stay null, so code that reads getUniqueId for an offline task gets null;
		// the data lives in getEntity instead.
		task.setType(TaskType.OFFLINE);
		task.setEntity(entity);
		task.setOfflineZip(zipFile);
		task.executeScript =  entity.isExecuteScript();
		task.chipSerial = entity.getChipSerial();
		task.isSpecificChip = entity.isSpecificChip();
		task.chipIndex = entity.getChipIndex();
		return task;
	}
}
