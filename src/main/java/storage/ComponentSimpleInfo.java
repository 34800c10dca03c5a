/*
 * Carries one component record for display. All five values are set only in the constructor and
 * never reassigned; callers only read them back.
 */
package storage;

import java.util.Date;

/**
 * What the component table shows of one record; location is the absolute path.
 */
public class ComponentSimpleInfo {
	private String name;
	private String vendor;
	private String version;
	private Date date;
	private String location;

	/**
	 * Arguments follow the order name, vendor, version, date, location. Nothing is checked, so any
	 * of them may be null.
	 */
	public ComponentSimpleInfo(String name, String vendor, String version, Date date, String location) {
		this.name = name;
		this.vendor = vendor;
		this.version = version;
		this.date = date;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public Date getDate() {
		return date;
	}

	public String getLocation() {
		return location;
	}

}
