/*
 * Holds the message texts that JavaScriptFileExecutor and ZipExecutor format into their exception
 * messages. When the class loads, NLS fills each public static String field from the bundle entry
 * whose key matches the field name.
 */
package script;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this as script/messages.properties on the class path, together with its locale
	 * variants.
	 */
	private static final String BUNDLE_NAME = "script.messages"; //$NON-NLS-1$
	public static String JavaScriptFileExecutor_0;
	public static String JavaScriptFileExecutor_1;
	public static String JavaScriptFileExecutor_2;
	public static String JavaScriptFileExecutor_3;
	public static String JavaScriptFileExecutor_4;
	public static String JavaScriptFileExecutor_5;
	public static String JavaScriptFileExecutor_6;
	public static String JavaScriptFileExecutor_7;
	public static String JavaScriptFileExecutor_8;
	public static String JavaScriptFileExecutor_9;
	public static String JavaScriptFileExecutor_10;
	public static String JavaScriptFileExecutor_11;

	public static String ZipExecutor_0;
	public static String ZipExecutor_3;

	public static String ZipExecutor_10;
	public static String ZipExecutor_11;

	public static String ZipExecutor_15;
	public static String ZipExecutor_12;

	public static String ZipExecutor_8;

	public static String ZipExecutor_5;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so no instances are made.
	 */
	private Messages() {
	}
}
