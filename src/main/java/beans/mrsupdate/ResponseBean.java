/*
 * Top-level wrapper of the update-check reply: success and code report the outcome, and the data
 * key maps to a NetBean.
 */
package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The server's answer to the MRS update check.
 */
public class ResponseBean {
	@JSONField(name = "success", ordinal = 1)
	boolean success;

	//0表示成功
	@JSONField(name = "code", ordinal = 2)
	int code;

	/**
	 * The field name differs from the JSON key, so the annotation's name is what links them. A
	 * missing data key leaves it null.
	 */
	@JSONField(name = "data", ordinal = 3)
	NetBean netBean;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public NetBean getNetBean() {
		return netBean;
	}

	public void setNetBean(NetBean netBean) {
		this.netBean = netBean;
	}

}
