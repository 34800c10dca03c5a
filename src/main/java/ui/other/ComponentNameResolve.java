/*
 * Maps the short component names SDK and OpenOCD, in any letter case, to their spelled-out names,
 * and returns any other input, null included, unchanged.
 */
package ui.other;

/**
 * 组件名称解析
 *
 */
public class ComponentNameResolve {

    public static String getFullName(String src) {
        if("SDK".equalsIgnoreCase(src)) {
            return "Software Development Kit";
        } else if("OpenOCD".equalsIgnoreCase(src)) {
            return "Open On-Chip Debugger";
        }
		return src;
    }
}
