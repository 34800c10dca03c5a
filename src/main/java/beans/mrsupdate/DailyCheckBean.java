/*
 * Holds the date of the last update check. fastjson reads and writes it under the key last_time as
 * yyyy/MM/dd, so the time of day is dropped.
 */
package beans.mrsupdate;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class DailyCheckBean {
	//上次检查更新时间
	@JSONField(name = "last_time", ordinal = 1, format = "yyyy/MM/dd")
	Date last_date;

	public Date getLast_date() {
		return last_date;
	}

	public void setLast_date(Date last_date) {
		this.last_date = last_date;
	}
	
	

}
