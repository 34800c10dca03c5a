package tools;

import utils.LogUtil;

public class VersionCompare {
	public static void main(String[] args) {
		boolean b = VersionCompare.isCompatible("1.8.36","1.8.15","1.8.35");
		LogUtil.d(b + "");
	}
	
	
	/***
	 * whether specified plugin matches the conditions of this plugin to run
	 * it follows a simple format:
	 * 1.The version number must consist of integers split by the "." like xx.xx.xx
	 * 2.If the specified plugin version matches the conditions of this plug-in to run,it means it is no less than the minimum version
	 * and no bigger than the maximum version, compared part by part as numbers, so 1.10 is above 1.9.
	 * @param supportMinVersion the low boundary(included)
	 * @param supportMaxVersion the high boundary(included)
	 * @return true if the plug-in specified meets the conditions to cooperate with this plugin
	 */
	public static boolean isCompatible(String MRSVersion,String supportMinVersion,String supportMaxVersion){
		if("".equals(supportMaxVersion)){
			supportMaxVersion = null;
		}
		if("".equals(supportMinVersion)){
			supportMinVersion = null;
		}
		if(MRSVersion == null || !isVersionFormatRight(MRSVersion) ){
			// mrs self version format is incorrect
			return false;
		}
		if( (supportMinVersion == null) && (supportMaxVersion == null)){
			return true;
		}
		
		if( supportMinVersion != null){
			if (isVersionFormatRight(supportMinVersion) == false) {
				// support version format is incorrect
				return false;
			}
			if(compare2(MRSVersion, supportMinVersion)<0){
				return false;
			}
		}

		if(supportMaxVersion != null){
			if (isVersionFormatRight(supportMaxVersion) == false) {
				// support version format is incorrect
				return false;
			}
			if( compare2(MRSVersion, supportMaxVersion)>0){
				return false;
			}
		}

		return true;
	}
	
	/***
	 * keyword verify.
	 * whether the format is valid legal
	 * @param version
	 * @return true if it is legal
	 */
	private static boolean isVersionFormatRight(String version){
		if(version == null){
			return false;
		}
		return	version.matches("^[0-9]+(\\.[0-9]+)+$");
	}
	
	
	private static int compare(String first,String second){
		return first.compareToIgnoreCase(second);
	}
	
	/***
	 * 
	 * @param version
	 * @param standard
	 * @return -1 if version is lower than the standard version
	 * @return 1 if version is bigger than the standard version
	 * @return 0 if version is equal to the standard version
	 */
	private static int compare2(String version, String standard) {
		String[] array1 = version.split("\\.");
		String[] array2 = standard.split("\\.");
		// 先比较公共长度，再比较扩展长度
		int len1 = array1.length;
		int len2 = array2.length;
		int minLength = Math.min(len1, len2);
		for (int i = 0; i < minLength; i++) {
			int n1 = Integer.parseInt(array1[i]);
			int n2 = Integer.parseInt(array2[i]);
			if(n1 > n2){
				return 1;
			}
			if(n1 != n2){
				return -1;
			}
		}
		
		if(len1 > len2){
			return 1;
		}else if(len1 == len2){
			return 0;
		}else{
			return -1;
		}
	}
}
