/*
 * Eclipse NLS holder. The static block fills each public String field from the handlers.messages
 * bundle by matching field names to keys, so renaming a field here also requires renaming its key.
 */
package handlers;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "handlers.messages"; //$NON-NLS-1$

	public static String CheckComponentAction_0;
	public static String CheckComponentAction_1;
	public static String CheckComponentAction_2;
	public static String TableActionGroup_0;
	public static String TableActionGroup_1;
	public static String TableActionGroup_2;
	public static String TableActionGroup_3;
	public static String TableActionGroup_6;
	public static String TableActionGroup_7;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
