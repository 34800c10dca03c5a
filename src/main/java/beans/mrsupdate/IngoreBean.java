/*
 * Pairs an ignored version text with the day it was ignored, read and written by fastjson through
 * the getters and setters.
 */
package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * The MRS version the user chose to ignore, and when.
 */
public class IngoreBean {
	@JSONField(name = "version", ordinal = 1)
	String version;

	/**
	 * The yyyy/MM/dd format keeps only the day, so any time of day is lost on a write and read
	 * back.
	 */
	@JSONField(name = "date", ordinal = 2, format = "yyyy/MM/dd")
	Date date;

	public IngoreBean() {
	}

	public IngoreBean(String version, Date date) {
		this.version = version;
		this.date = date;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
