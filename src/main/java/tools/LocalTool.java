package tools;

import beans.IgnoreComponent;
import beans.mrsupdate.DailyCheckBean;
import beans.mrsupdate.IngoreBean;
import beans.mrsupdate.VersionBean;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;

import constant.LocationConstant;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import utils.CalendarUtil;
import utils.CmdUtil;
import utils.LogUtil;

import verify.MD5CheckUtil;

/***
 * This class is used to dispose all required local operation
 * 
 */
public class LocalTool {

	
	/***
	 * Get the MRS version specified by the current installation
	 * @return null if there is no current version unavailable
	 */
	public static String getMRSVersion(){
		File file = new File(PathUtil.getInstallPath() + LocationConstant.UPDATE_FILE_VERSION_PATH);
		if ( file != null && file.exists()){
			try {
				VersionBean vBean = readJsonObject(file, VersionBean.class);
				if(vBean == null){
					return null;
				}
				return vBean.getVersion();
			} catch (Exception e) {
				e.printStackTrace();
			} // end catch
		} //end if
		return null;
	}
	
	
	/***
	 * Judge whether or not the specified is the same with the commit version
	 * Attention:it is not compare the big or small of two version,it is about the consistency
	 * @param version The version you want to check whether has been ingored
	 * @return return true as long as the file exists and the file is equal with the specified VERSION
	 */
	public static boolean isIngoredMRSVersion(String version){
		if(!LocalTool.isStringValid(version)){
			LogUtil.d("version parameter is invalid");
			return false;
		}
		File file = new File (PathUtil.getInstallPath() + LocationConstant.UPDATE_FILE_IGNORE_PATH);
		if ( file != null && file.exists()){
			try {
				IngoreBean iBean = readJsonObject(file, IngoreBean.class);
				if(iBean == null){
					return false;
				}
				return version.equals(iBean.getVersion());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // end if
		return false;	
	}

	
	/***
	 * Ingore the commit version,Put it into the ingore record database
	 * @param version The version you want to ingore
	 */
	public static void addVersionIngored(String version){
		LogUtil.d("add ingored version : " + version);
		if(!isStringValid(version)){
			LogUtil.d("version is invalid");
			return ;
		}
		//Write the version to the file
		IngoreBean bean = new IngoreBean(version, new Date());
		File file = new File(PathUtil.getInstallPath() + LocationConstant.UPDATE_FILE_IGNORE_PATH);
		if (file == null || file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			LocalTool.writeJsonObject(file, bean);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/***
	 * verify the zip file whether is valid
	 * @param file The ZIP file
	 * @param hash The hash value of the ZIP
	 * @return true as long as the ZIP and the Hash value both exist and equal
	 */
	public static boolean verifyZipFile(File file,String hash){
		if ( file == null ||	((hash == null ) || ("".equalsIgnoreCase(hash)) )) {
			return false;
		}
		if(!file.getName().endsWith(".zip")&&!file.getName().endsWith(".ZIP")){
			// file is not a zip
			return false;
		}
		
			try {
				String result;
				result = MD5CheckUtil.MD5Encrypt(file);
				LogUtil.d("Verfiy file:" + file.getAbsolutePath());
				LogUtil.d("Net hash:" + hash);
				LogUtil.d("File Hash:" + result);
				return result.equals(hash);
			} catch (Exception e) {
				return false;
			}

	}
	
	/***
	 * Write the object as JSON to the file
	 * @param file The file you want to write to(nothing is written if it does not exist)
	 * @param t the object to write
	 * @throws IOException 
	 */
	public static <T> void writeJsonObject(File file,T t) throws IOException {
		if(file == null || file.exists() == false ) {
			return;
		}
		FileWriter writer = new FileWriter(file);
		JSONWriter jsonWriter = new JSONWriter(writer);
		jsonWriter.writeValue(t);
		jsonWriter.close();
		writer.close();
	}
	
	/***
	 * Read a JSON object from the file
	 * @param file The file you want to extract about the object from
	 * @return the object read, or null if the file does not exist
	 * @throws Exception 
	 */
	public static <T> T readJsonObject(File file,Class<T> clazz) throws Exception {
		if(file == null || file.exists() == false) {
			return null;
		}
		
		try (FileReader reader = new FileReader(file)) {
			JSONReader jsonReader = new JSONReader(reader);
			T t  = jsonReader.readObject(clazz);
			jsonReader.close();
			return t;
		}

	}

	
	
	/***
	 * Judge whether is a valid string
	 * @param s
	 * @return true if the string is valid
	 */
	public static boolean isStringValid(String s){
		if(s == null || "".equals(s) ){
			return false;
		}
		return true;
	}
		
	
	/***
	 * Open the distance URL
	 * @param url
	 */
	public static void openBrowser(String url){
		if(isLinux()){
			CmdUtil.execute("xdg-open " + url);
			return;
		}
		if(getOs() == 3){
			CmdUtil.execute("open " + url);
			return;
		}
		CmdUtil.execute("explorer " + url);
	}
	
	/***
	 * get the current operator system type
	 * @return operator System Type flag: 1 for WINDOWS, 2 for LINUX, 3 for MACOS
	 */
	private static int getOs(){
		return DeviceUtil.getOS();
	}
	/***
	 * get the current operator system type
	 * @return whether operator System Type name:LINUX MACOS or WINDOWS
	 */

	public static String getOS(){
		String oString = null;
		int os = LocalTool.getOs();
		if(os == 1){
			oString = "WINDOWS";
		} else if (os == 2) {
			oString = "LINUX";
		} else if (os == 3) {
			oString = "MACOS";
		}
		return oString ;
	}
	
	/***
	 * whether operator system type is linux
	 * @return true if it is linux
	 */
	public static boolean isLinux(){
		if (LocalTool.getOs() != 2) {
			return false;
		} else {
			return true;
		}
	}
	
	
	

	
	/***
	 * whether operator system type is windows
	 * @return true if it is windows
	 */
	public static boolean isWindows(){
		if (LocalTool.getOs() != 1) {
			return false;
		} else {
			return true;
		}
	}
	
	/***
	 * get the os Version
	 * @return The OS version
	 */
	public static String getOsVersion(){
		return DeviceUtil.getOsVersion2();
	}

	/***
	 * get the os Motherboard number
	 * @return the OS Motherboard number
	 */
	public static String getBaseBoardNumber(){
		return DeviceUtil.getBaseBoardNumber();
	}
	
	// use for the mounriver updater

	/***
	 * In order not to check the update MRS plug-in information too often, 
	 * it will verify the local log information. If no check has been recorded today, the return is true
	 * @return True if it is need to do a network check operation
	 */
	public static boolean shouldCheckMRS(){
		// short circuit let's verify it whether has a lastcheck information
		File file = new File(PathUtil.getInstallPath() + LocationConstant.UPDATE_FILE_DAILY_PATH);
		if (file != null && file.exists()) {
			LogUtil.d("================last check Time=================");
			DailyCheckBean dailyCheckBean = null ;
			try {
				dailyCheckBean = readJsonObject(file, DailyCheckBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(dailyCheckBean == null){
				//if the file content is invalid
				return true;
			} // end if
			boolean ret = CalendarUtil.compareInSameDay(dailyCheckBean.getLast_date(), new Date());
			return !ret;
		}
		return  true;
	}
	
	
	/***
	* Write the lasted Check date to the position
	*/
	public static void setDailyCheckMRSTime(){
		LogUtil.d("================set background Check Time=================");
		File file = new File(PathUtil.getInstallPath()	+ LocationConstant.UPDATE_FILE_DAILY_PATH);
			if (file.exists() == false) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		DailyCheckBean bean = new DailyCheckBean();
		bean.setLast_date(new Date());
		try {
			writeJsonObject(file, bean);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// same for the components part
	
	
	public static boolean shouldCheckComponents(){
		// short circuit let's verify it whether has a lastcheck information
		boolean r = shouldCheckMRS();
		if(!r){
			return false;
		}
		
		File file = new File(PathUtil.getInstallPath() + LocationConstant.COMPONENT_IGNORE_FILE_PATH);
		if ( file != null && file.exists()){
			IgnoreComponent bean = null;
			try {
				bean = readJsonObject(file, IgnoreComponent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(bean == null){
				return true;
			}
			boolean ret = CalendarUtil.compareDateDistance(bean.getDate(), new Date(), 3);
			return !ret;
		}
		return  true;
		}
	
	
	public static void setIgnoreComponentUpgradeTime(){
		LogUtil.d("================set background Check Time=================");
		File file = new File(PathUtil.getInstallPath()	+ LocationConstant.COMPONENT_IGNORE_FILE_PATH);
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		IgnoreComponent bean = new IgnoreComponent(new Date());
		try {
			writeJsonObject(file, bean);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
