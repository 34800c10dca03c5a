/*
 * Exposes the localized UI texts used by the update dialogs, the offline helper and the network
 * bridge as plain static strings. When the class loads, its static initializer calls Eclipse's
 * NLS.initializeMessages, which reads the bundle named by BUNDLE_NAME and assigns each key's text
 * to the public static field with the same name. Callers read the fields directly, for example
 * Messages.NetBridgeComponent_13, and need no lookup call or instance.
 */
package ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle, resolved on the classpath as ui/messages.properties,
	 * with locale variants such as messages_zh.properties picked by NLS for the current locale.
	 */
	private static final String BUNDLE_NAME = "ui.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly, so renaming a field or a key without
	 * the other breaks that text. NLS replaces a field without a matching key with a placeholder
	 * message and logs a warning. These fields must stay public static and non-final so NLS can
	 * assign them.
	 */
	public static String ComponentChangeDialog_0;

	public static String ComponentChangeDialog_1;

	public static String ComponentChangeDialog_10;

	public static String ComponentChangeDialog_11;

	public static String ComponentChangeDialog_12;

	public static String ComponentChangeDialog_13;

	public static String ComponentChangeDialog_2;

	public static String ComponentChangeDialog_3;

	public static String ComponentChangeDialog_4;

	public static String ComponentChangeDialog_5;

	public static String ComponentChangeDialog_6;

	public static String ComponentChangeDialog_8;

	public static String ComponentChangeDialog_9;

	public static String ComponentInstalledDialog_0;

	public static String ComponentInstalledDialog_1;

	public static String ComponentInstalledDialog_10;

	public static String ComponentInstalledDialog_11;

	public static String ComponentInstalledDialog_14;

	public static String ComponentInstalledDialog_16;

	public static String ComponentInstalledDialog_2;

	public static String ComponentInstalledDialog_20;

	public static String ComponentInstalledDialog_3;

	public static String ComponentInstalledDialog_4;

	public static String ComponentInstalledDialog_5;

	public static String ComponentInstalledDialog_6;

	public static String ComponentInstalledDialog_7;

	public static String ComponentInstalledDialog_8;

	public static String ComponentOfflineUpdateDialog_0;

	public static String ComponentOfflineUpdateDialog_1;

	public static String ComponentOfflineUpdateDialog_2;

	public static String ComponentOfflineUpdateDialog_3;

	public static String ComponentOfflineUpdateDialog_4;

	public static String ComponentOfflineUpdateDialog_5;

	public static String ComponentOfflineUpdateDialog_6;

	public static String ComponentOfflineUpdateDialog_7;

	public static String ComponentOfflineUpdateDialog_8;

	public static String ComponentOfflineUpdateDialog_9;

	public static String ComponentUpgradeDialog_0;

	public static String ComponentUpgradeDialog_1;

	public static String ComponentUpgradeDialog_10;

	public static String ComponentUpgradeDialog_11;

	public static String ComponentUpgradeDialog_12;

	public static String ComponentUpgradeDialog_2;

	public static String ComponentUpgradeDialog_3;

	public static String ComponentUpgradeDialog_4;

	public static String ComponentUpgradeDialog_5;

	public static String ComponentUpgradeDialog_6;

	public static String ComponentUpgradeDialog_7;

	/**
	 * Texts for the offline update dialog of the MRS package, grouped by the prefix before the
	 * underscore like every group here.
	 */
	public static String MRSOfflineUpdateDialog_0;

	public static String MRSOfflineUpdateDialog_1;

	public static String MRSOfflineUpdateDialog_2;

	public static String MRSOfflineUpdateDialog_3;

	public static String MRSOfflineUpdateDialog_4;

	public static String MRSOfflineUpdateDialog_5;

	public static String MRSOfflineUpdateDialog_6;

	public static String MRSOfflineUpdateDialog_7;

	public static String MRSOfflineUpdateDialog_8;

	public static String MRSOfflineUpdateDialog_9;

	public static String MRSVersionFeatureDialog_1;

	public static String MRSVersionFeatureDialog_2;

	public static String MRSVersionFeatureDialog_3;

	/**
	 * NetBridgeComponent uses _0 as the restart question, _12 as the progress task name while
	 * checking, _13 as the generic check-failed error and _14 as the no-updates notice.
	 */
	public static String NetBridgeComponent_0;

	public static String NetBridgeComponent_12;

	public static String NetBridgeComponent_13;

	public static String NetBridgeComponent_14;

	public static String NetBridgeMRS_0;

	public static String NetBridgeMRS_1;

	public static String NetBridgeMRS_12;

	public static String NetBridgeMRS_13;

	public static String NetBridgeMRS_14;

	public static String NetBridgeMRS_16;

	public static String NetBridgeMRS_17;

	public static String NetBridgeMRS_18;

	public static String NetBridgeMRS_2;

	public static String NetBridgeMRS_21;

	public static String NetBridgeMRS_22;

	public static String NetBridgeMRS_24;

	public static String NetBridgeMRS_6;

	public static String NetBridgeMRS_7;

	public static String NetBridgeMRS_8;

	public static String NetBridgeMRS_9;

	public static String OfflineHelper_0;

	public static String OfflineHelper_1;

	public static String OfflineHelper_11;

	public static String OfflineHelper_13;

	public static String OfflineHelper_15;

	public static String OfflineHelper_3;

	public static String OfflineHelper_4;

	public static String OfflineHelper_5;

	public static String OfflineHelper_6;

	public static String OfflineHelper_7;

	public static String OfflineHelper_9;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class is used only through its static fields.
	 */
	private Messages() {
	}
}
