/*
 * Keeps the installed-component record file under the install path and offers lookups and edits on
 * it. Every call reads the whole JSON file again through LocalTool. Every edit writes the whole
 * list back through ComponentBuild.createComponents, which also resets the check time. init must
 * create the file before any other call, since readContent throws when it is missing. Entries are
 * matched by unique id; when several share one, the lookups return the first match while add and
 * modify act on the last.
 */
package storage;

import constant.LocationConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import tools.LocalTool;
import tools.PathUtil;

import utils.LogUtil;

public class ComponentManager {

	private volatile static ComponentManager factory = null;

	public static ComponentManager getInstance() {
		if (factory == null) {
			synchronized (ComponentManager.class) {
				factory = new ComponentManager();
			}
		}
		return factory;
	}

	/**
	 * Creates the parent folders and an empty record only when the file is absent. If
	 * createNewFile returns false because the file appeared meanwhile, no default content is
	 * written.
	 */
	public void init() throws Exception {
		if(checkRecordFileExist()==false) {
			File file=getRecordFile();

			file.getParentFile().mkdirs();
			
			if(file.createNewFile())
			{
				LogUtil.d("create log file!");
				writeDefaultContent(file);
			}
		}
	}

	private void writeDefaultContent(File file) throws IOException {
		write(file,ComponentBuild.createDefaults());
	}

	public ComponentInfos queryComponents() throws Exception {
		// The record is read, handed to AutoSync.sync, then read again, so the result reflects the
		// file as it stands after that call, not the first read.
		AutoSync.sync(readContent());
		return readContent();
	}
	
	  public List<ComponentInfo> queryComponentList() throws Exception {
	    	ComponentInfos infos=queryComponents();
	    	if(infos==null) {
	    		return null;
	    	}
	    	return infos.getComponentInfos();
	    }
	
	//查找芯片专属组件
	  public List<ComponentInfo> querySpecificChipComponentList() throws Exception {
	    	ComponentInfos infos=queryComponents();
	    	if(infos==null) {
	    		return null;
	    	}
	    	
	    	// Keeps only entries whose isSpecificChip flag is set, and returns an empty list when
	    	// none are.
	    	return infos.getComponentInfos().
	    	stream().
	    	filter((t)-> t.isSpecificChip()==true).
	    	collect(Collectors.toList());
	    	
	    }

	public ComponentInfo queryComponent(String uniqueID) throws Exception {
		ComponentInfos infos=queryComponents();
		List<ComponentInfo> list= infos.getComponentInfos();
		if(list==null) {
			return null;
		}

		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueID)) {
				return cInfo;
			}
		}

		return null;
	}

	/**
	 * Returns the stored relative locations in record order, not spLocation2 results or absolute
	 * paths.
	 */
	public List<String> queryLocations() throws Exception {
		ComponentInfos infos=queryComponents();
		List<ComponentInfo> list= infos.getComponentInfos();
		if(list==null) {
			return null;
		}
		List<String> ls =new ArrayList<>();
		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			ls.add(cInfo.getLocation());
		}
		return ls;

	}

	public String queryName(String uniqueId) throws Exception {
		ComponentInfos infos=queryComponents();
		List<ComponentInfo> list= infos.getComponentInfos();
		if(list==null) {
			return null;
		}
		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueId)) {
				return cInfo.getName();
			}
		}
		return null;
	}
	
	public String queryVendor(String uniqueId) throws Exception {
		ComponentInfos infos=queryComponents();
		List<ComponentInfo> list= infos.getComponentInfos();
		if(list==null) {
			return null;
		}
		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueId)) {
				return cInfo.getVendorName();
			}
		}
		return null;
	}

	/**
	 * 向记录文件添加一条记录
	 * @param uniqueId
	 * @param newInfo
	 * @param forceReplace
	 * @throws Exception
	 */
	public void addComponent(String uniqueId, ComponentInfo newInfo, boolean forceReplace) throws Exception {
		LogUtil.d("addComponent: "+newInfo.getVendorName()+"-->"+newInfo.getName());

		ComponentInfos infos=readContent();
		if(infos==null) {
			return ;
		}
		List<ComponentInfo> list= infos.getComponentInfos();

		if(list==null) {
			list= new ArrayList<>();
		}
		int index=-1;
		boolean hasFound=false;
		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueId)) {
				hasFound=true;
				index=i;
			}
		}

		// With forceReplace, the matched entry is removed and newInfo is appended, so a replaced
		// component moves to the end of the list. Without a match, newInfo is simply appended. The
		// match uses the uniqueId argument, not newInfo's own unique id.
		if(!forceReplace && hasFound) {
			//已存在
			throw new Exception(Messages.ComponentManager_2);
		}else if(forceReplace&&hasFound) {
			list.remove(index);
		}
		list.add(newInfo);

		ComponentInfos cInfos= ComponentBuild.createComponents(list);

		write(getRecordFile(),cInfos);
	}

	/**
	 * 从记录文件删除一条记录
	 * @param uniqueId
	 * @throws Exception
	 */
	public void deleteComponent(String uniqueId) throws Exception {
		LogUtil.d("deleteComponent: "+uniqueId);

		ComponentInfos infos=readContent();
		if(infos==null) {
			return ;
		}
		List<ComponentInfo> list= infos.getComponentInfos();

		if(list==null) {
			list= new ArrayList<>();
		}

		boolean hasFound=false;
		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueId)) {
				list.remove(i);
				hasFound=true;
			}
		}

		// Deleting an id that is not in the record is an error and leaves the file unchanged.
		if(!hasFound) {
			//只能删除存在的
			throw new Exception(Messages.ComponentManager_4);
		}

		ComponentInfos cInfos= ComponentBuild.createComponents(list);
		write(getRecordFile(),cInfos);
	}

	public void modifyComponent(String uniqueId, ComponentInfo newInfo,boolean forceCreate) throws Exception {
		LogUtil.d("modifyComponent: "+uniqueId);

		ComponentInfos infos=readContent();
		if(infos==null) {
			return ;
		}
		List<ComponentInfo> list= infos.getComponentInfos();

		if(list==null) {
			list= new ArrayList<>();
		}
		int index=-1;
		boolean hasFound=false;

		for (int i=0;i<list.size();i++) {
			ComponentInfo cInfo= list.get(i);
			if(cInfo.getUniqueID().equals(uniqueId)) {
				index=i;
				hasFound=true;
			}
		}
		// Three cases: missing without forceCreate throws, missing with forceCreate appends, and
		// found replaces in place so the entry keeps its position.
		if(!forceCreate&!hasFound) {
			//只能修改存在的，不存在，不能修改，
			throw new Exception(Messages.ComponentManager_6);
		}else if(forceCreate&!hasFound) {
			list.add(newInfo);
		}
		else {
			//存在，修改
			list.set(index, newInfo);
		}
		ComponentInfos cInfos= ComponentBuild.createComponents(list);
		write(getRecordFile(),cInfos);
	}

	private boolean checkRecordFileExist() {
		File file=getRecordFile();
		return file.exists();
	}

	/**
	 * The install path is joined directly with the constant file path.
	 */
	private File getRecordFile() {
		return new File(PathUtil.getInstallPath()+LocationConstant.COMPONENT_DEPENDENCY_FILE_PATH);
	}

	/**
	 * Turns a missing file, or a parse result of null, into exceptions, so callers never receive
	 * null from here.
	 */
	private ComponentInfos readContent() throws Exception{
		if(!checkRecordFileExist()) {
			throw new FileNotFoundException(LocationConstant.COMPONENT_DEPENDENCY_FILE + Messages.ComponentManager_7);
		}

		ComponentInfos componentInfos= this.read(getRecordFile(), ComponentInfos.class);
		if(componentInfos==null) {
			throw new Exception(LocationConstant.COMPONENT_DEPENDENCY_FILE + Messages.ComponentManager_8);
		}
		return componentInfos;
	}

	private <T> void write(File file, T t) throws IOException {
		LocalTool.writeJsonObject(file, t);
	}

	private <T> T read(File file, Class<T> tClass) throws Exception {
		return LocalTool.readJsonObject(file, tClass);
	}
}
