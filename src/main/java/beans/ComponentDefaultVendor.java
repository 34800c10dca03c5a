/*
 * Lists fixed vendor constants whose toString returns the given label, which here always equals
 * the constant's own name.
 */
package beans;

public enum ComponentDefaultVendor {
	WCH("WCH"),
	GD("GD"),
	TWEN("TWEN"),
	TencentOS("TencentOS"),
	SigmaStar("SigmaStar");
	
	private String vendor;
	
	private ComponentDefaultVendor(String vendor) {
		this.vendor = vendor;
	}
	
	public String toString() {
		return this.vendor;
	}
}
