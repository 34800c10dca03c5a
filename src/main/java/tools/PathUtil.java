/*
 * Builds paths for the IDE: the install folder, the workspace root and the upgrade tool location.
 * The upgrade tool folder comes from an UpdateFolderPath entry in a config file under the install
 * location. That entry is resolved one segment at a time against the config file's folder. Without
 * it, a fixed folder under the install path is used. The install and workspace paths end with a
 * separator.
 */
package tools;

import constant.LocationConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

import utils.LogUtil;

public class PathUtil {
	
	public static String getInstallPath(){
		return new File(Platform.getInstallLocation().getURL().getFile()).getAbsolutePath() + File.separator;
	}
	
	/***
	 * get the current workspace path
	 * @return the workspace path ending with a separator
	 */
	public static String getWorkSpacePath() {
       return new File(ResourcesPlugin.getWorkspace().getRoot().getLocationURI()) + File.separator;
	}

	/***
	 * get the upgrade tool path
	 * @return upgrade tool path
	 */
	public static String getUpgradeToolPath() {
		// Any default language other than Chinese or English falls back to the Chinese tool name.
		if(Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())){
			LogUtil.d("language is chinese");
			return getUpgradeToolFolderPath() + File.separator + LocationConstant.UPGRADE_TOOL_CN;
		}else if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())){
			LogUtil.d("language is english");
			return getUpgradeToolFolderPath() + File.separator + LocationConstant.UPGRADE_TOOL_EN;
		}
		return getUpgradeToolFolderPath() + File.separator + LocationConstant.UPGRADE_TOOL_CN;
	}
	
	// fixed install location, independent of the platform
	public static String getInstallPathNoPlantform(){
		return "D:\\MounRiver\\MounRiver_Studio\\";
	} 
	
	public static String getUpgradeToolFolderPath() {
		String strPathIni = Platform.getInstallLocation().getURL().getFile()
				+ LocationConstant.UPGRADE_TOOL_FOLDER
				+ File.separator + LocationConstant.UPGRADE_TOOL_CONFIG_FILE;
		File fileIni = new File(strPathIni);
		String relative = null;
		
		if(fileIni.exists()){
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(fileIni));

				String line = null;
				while((line = br.readLine()) != null){
					int index = line.indexOf("UpdateFolderPath");
					if(index != -1){
						// Takes the text after the key plus one character. Example:
						// "UpdateFolderPath=..\tool" gives "..\tool". Only the first line
						// containing the key is used, and the key may appear anywhere in that
						// line.
						relative = line.substring("UpdateFolderPath".length() + 1);
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(br != null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(relative != null){
			return caculateRelativePath(fileIni.getParentFile(),relative);
		}
		// This is used when the config file is missing or unreadable, or has no matching line.
		return getInstallPath() + LocationConstant.UPDATE_FOLDER;
	}
	
	// resolves a backslash-separated relative path against base
	private static String caculateRelativePath(File base,String relative){
		LogUtil.d("caculateRelativePath-->" + base + "  " + relative);
		File file = base;
		// Splits on backslashes only, so forward-slash segments stay inside one name. A ".."
		// segment climbs to the parent and "." is skipped. Example: base C:\a\b with "..\c" gives
		// C:\a\c.
		String[] paths = relative.split("\\\\");
		if(paths != null){
			for(int i = 0 ; i < paths.length; i++){
				String path = paths[i];
				if(path != null && path != ""){
					if(path.equals("..")){
						file = file.getParentFile();
					}else if(path.equals(".")){
						// nothing
					}else{
						file = new File(file, path);
					}
				}
			}
		}
		return file.getAbsolutePath();
	}

	
}
