/*
 * Binds each public static String field to the key of the same name in the storage.messages bundle
 * when the class loads, through NLS.initializeMessages.
 */
package storage;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "storage.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String ComponentManager_2;
	public static String ComponentManager_4;
	public static String ComponentManager_6;
	public static String ComponentManager_7;
	public static String ComponentManager_8;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
