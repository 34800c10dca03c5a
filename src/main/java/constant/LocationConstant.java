/*
 * Collects the relative folder and file names used by update handling. Each path constant joins a
 * folder name and a file name with File.separator, so on Windows COMPONENT_DEPENDENCY_FILE_PATH
 * becomes update\COMPONENTS_INFO.
 */
package constant;

import java.io.File;

public class LocationConstant {
	public static String COMPONENT_FOLDER = "update";
	//保存从服务器请求的当前系统已安装的dependencies信息
	public static String COMPONENT_DEPENDENCY_FILE = "COMPONENTS_INFO";//dependency
	/**
	 * Computed once when the class loads. The fields are not final, so assigning COMPONENT_FOLDER
	 * later does not change this path.
	 */
	public static String COMPONENT_DEPENDENCY_FILE_PATH = COMPONENT_FOLDER + File.separator + COMPONENT_DEPENDENCY_FILE;//dependency
	public static String COMPONENT_IGNORE_FILE = "COMPONENTS_IGNORE";//ignore
	public static String COMPONENT_IGNORE_FILE_PATH = COMPONENT_FOLDER + File.separator + COMPONENT_IGNORE_FILE;//ignore
	
	/**
	 * Same folder name as COMPONENT_FOLDER, so component records and MRS records share one
	 * directory.
	 */
	public static String UPDATE_FOLDER = "update";
	//保存从服务器请求的当前系统已安装MRS的版本
	public static String UPDATE_FILE_VERSION_PATH = UPDATE_FOLDER + File.separator + "MOUNRIVER_VERSION";//version文件
	public static String UPDATE_FILE_IGNORE_PATH = UPDATE_FOLDER + File.separator + "MOUNRIVER_IGNORE";//ignore文件
	public static String UPDATE_FILE_DAILY_PATH = UPDATE_FOLDER + File.separator + "DAILY_CHECK";//每日检查更新记录
	
	public static String UPGRADE_TOOL_FOLDER = "ExTool";//更新工具所在文件夹
	public static String UPGRADE_TOOL_CONFIG_FILE = "update.ini";//更新工具所需的配置文件
	public static String UPGRADE_TOOL_EN = "ExecuteUpdate_En.exe";//英文更新工具
	public static String UPGRADE_TOOL_CN = "ExecuteUpdate.exe";//中文更新工具
	
	public static String OFFLINE_CONETNT_FILE = "fileList.txt";//断网更新后的内容文件（固定名字）
}
