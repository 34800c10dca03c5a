package tools;

import beans.mrsupdate.NetBean;
import beans.mrsupdate.PackBean;

import java.util.List;

import utils.LogUtil;

public class ParseNet {

	/***
	 * verify whether the content is valid
	 * @param bean
	 * @return true if it is a valid configuration
	 */
	public static boolean checkDownloadContentValid(NetBean bean) {
		if(bean == null){
			return false;
		}
		
		List<PackBean> packs = bean.getPacks();
		if(bean.isUpdate()){
			if(packs == null){
				LogUtil.d("update and packs conflict");
				return false;
				}
			for ( PackBean p : packs ){
				if(isStringValid(p.getUrl()) && isStringValid(p.getHash()) && isStringValid(p.getName())){
					continue;
				}else{
					return false;
					}
				}
			}
		return true;
	}

	/***
	 * whether the configuration specified is force to update
	 * @param bean the configuration you want to check
	 * @return true if it is force to upgrade
	 */
	public static boolean isForceUpdate(NetBean bean) {
		if( bean.isForce() && bean.isUpdate() ){
			return true;
		}
		return false;
	}

	/***
	 * whether the version is ignored in the past
	 * @return true if the version has been ignored
	 */
	public static boolean isIngored(NetBean bean){
		return LocalTool.isIngoredMRSVersion(bean.getVersion());
	}

	
	/***
	 * whether it is needed to update
	 * @return true if it is needed to update
	 */
	public static boolean isNeedUpdate(NetBean bean){
		return bean.isUpdate();
	}

	/***
	 * get the new version
	 * @return the version specified by the network
	 */
	public static String getNewVersion(NetBean bean){
		return bean.getVersion();
	}

	/***
	 * get Version Feature
	 * @return version feature of the new version specified by the network
	 */
	public static String getFeature(NetBean bean){
		return bean.getFeature();
	}

	
	/***
	 * get the packs
	 * @return the packs specified by the network
	 */
	public static List<PackBean> getPacks(NetBean bean){
		return bean.getPacks();
	}

	/***
	 * Judge the validity of some data
	 * @param s
	 * @return true if the string is neither null nor empty
	 */
	private static boolean isStringValid(String s){
		if(s == null || "".equals(s) ){
			return false;
		}
		return true;
	}
}
