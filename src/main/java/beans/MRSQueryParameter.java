/*
 * Gathers the local machine's identity and environment into one parameter object. getFromLocal
 * reads a unique id, board serial, OS version, OS type and MRS version from UserIdentifyUtil and
 * LocalTool, builds the object, then checks the values and throws if one is unusable. Callers get
 * either a filled, checked object or an exception.
 */
package beans;

import tools.LocalTool;
import tools.UserIdentifyUtil;

public class MRSQueryParameter {
	private String uid;
	private String boardSn;
	private String os;
	private String osType;
	private String version;
	
	/*
	boardSn参数，代表电脑主板序列号
	*/
	
	public MRSQueryParameter(String uid, String boardSn, String os, String osType, String version) {
		super();
		this.uid = uid;
		this.boardSn = boardSn;
		this.os = os;
		this.osType = osType;
		this.version = version;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getBoardSn() {
		return boardSn;
	}
	
	public void setBoardSn(String boardSn) {
		this.boardSn = boardSn;
	}
	
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Construction happens before validation, but the object is returned only when isValid passes,
	 * so a failure leaves no object in the caller's hands.
	 */
	public static MRSQueryParameter getFromLocal() throws Exception {
		String uid = UserIdentifyUtil.getUniqueID();
		String boardSn = LocalTool.getBaseBoardNumber();
		String os = LocalTool.getOsVersion();
		String osType = LocalTool.getOS();
		String version = LocalTool.getMRSVersion();
		
		MRSQueryParameter queryParameter =  new MRSQueryParameter(uid, boardSn, os, osType, version);
		queryParameter.isValid(uid, boardSn, os, osType, version);
		
		return queryParameter;
	}
	
	/**
	 * Checks the passed arguments rather than the fields, in the order uid, os, osType, version,
	 * and stops at the first one LocalTool rejects with an Exception naming that value; boardSn is
	 * not tested here.
	 */
	private void isValid(String uid, String boardSn, String os, String osType, String version) throws Exception {
		if(!LocalTool.isStringValid(uid)) {
			throw new Exception("get uid fail!");
		}
		if(!LocalTool.isStringValid(os)) {
			throw new Exception("get operating system version fail!");
		}
		if(!LocalTool.isStringValid(osType)) {
			throw new Exception("get operating system type fail!");
		}
		if(!LocalTool.isStringValid(version)) {
			throw new Exception("get MRS version fail!");
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("MRSQueryParameter [uid=").append(uid).append(", boardSn=").append(boardSn).append(", os=").append(os).append(", osType=").append(osType)
				.append(", version=").append(version).append("]").toString();
	}

}
