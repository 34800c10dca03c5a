package beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * When the user last chose to ignore the component updates.
 */
public class IgnoreComponent {
	@JSONField(name = "date", ordinal = 1, format = "yyyy/MM/dd")
	Date date;

	public IgnoreComponent() {
	}

	public IgnoreComponent(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
