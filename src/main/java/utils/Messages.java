/*
 * Loads localized strings from the utils.messages bundle into the public static fields through
 * NLS, which assigns each field the bundle value whose key matches the field's name.
 */
package utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "utils.messages"; //$NON-NLS-1$

	/**
	 * CalculateDependencyUtil uses these as String.format patterns: 12 with vendor and chip, 18
	 * with five arguments and 20 with seven. It shows 13 and 16 as plain text.
	 */
	public static String CalculateDependencyUtil_12;
	public static String CalculateDependencyUtil_13;
	public static String CalculateDependencyUtil_16;
	public static String CalculateDependencyUtil_18;
	public static String CalculateDependencyUtil_20;
	public static String MessageDialogUtil_0;
	public static String MessageDialogUtil_1;
	public static String MessageDialogUtil_2;
	public static String MessageDialogUtil_3;
	public static String MessageDialogUtil_4;
	public static String MessageDialogUtil_5;
	public static String MessageDialogUtil_6;

	public static String NioFileUtil_0;
	public static String NioFileUtil_1;
	public static String NioFileUtil_2;
	public static String NioFileUtil_3;
	public static String NioFileUtil_4;
	public static String NioFileUtil_5;
	public static String NioFileUtil_6;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
