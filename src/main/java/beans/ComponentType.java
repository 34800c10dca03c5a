/*
 * Names the kinds of component and maps each to a display label, which convert turns back into a
 * constant.
 */
package beans;

public enum ComponentType {
	FIRMWARE("Firmware"),
	SDK("SDK"),
	TOOLCHAIN_RISC_V("ToolChain(RISC-V)"),
	TOOLCHAIN_ARM("ToolChain(ARM)"),
	OPENOCD("OpenOCD"),
	IQMath("IQMath"),
	MANIFEST("Manifest"),
	LINKUTILITY("LinkUtility"),
	ISPTOOL("ISPTool");


	private String name;

	private ComponentType(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}
	
	/**
	 * Matches the label exactly and case-sensitively: "ToolChain(ARM)" gives TOOLCHAIN_ARM, while
	 * "TOOLCHAIN_ARM" or an unknown label gives null, so callers must handle null.
	 */
	public static ComponentType convert(String str) {
		ComponentType[] types = ComponentType.values();
		for (ComponentType type : types) {
			if (type.toString().equals(str)) {
				return type;
			}
		}
		return null;
	}
}
