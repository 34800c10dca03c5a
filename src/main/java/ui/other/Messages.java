/*
 * Holds the localized UI strings for this package. The static block loads the ui.other.messages
 * bundle through Eclipse NLS, which gives each public static String field the bundle value whose
 * key equals the field name. Other classes read the fields directly, such as the enum labels in
 * RegisterUserType and TreeTypeEnum, so renaming a field needs a matching renamed key.
 */
package ui.other;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved on the classpath as
     * ui/other/messages.properties plus any locale-specific variants.
     */
    private static final String BUNDLE_NAME = "ui.other.messages"; //$NON-NLS-1$

    /**
     * Private so the class serves only as a holder of static fields.
     */
    private Messages() {}

    static {
        // Runs once when the class is first loaded, so the fields are filled before any caller
        // reads them, including the enum constants that copy them during their own initialization.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    // RegisterUserType
    public static String RegisterUserType_0;
    public static String RegisterUserType_1;
    public static String RegisterUserType_2;
    
    // TreeTypeEnum
    public static String TreeTypeEnum_0;
    public static String TreeTypeEnum_1;
    public static String TreeTypeEnum_2;
    
    // TreeViewerLabelProvider
    public static String TreeViewerLabelProvider_1;
    public static String TreeViewerLabelProvider_2;

    // WorkThread
    public static String WorkThread_0;
    public static String WorkThread_2;
    public static String WorkThread_7;
    public static String WorkThread_3;
    public static String WorkThread_4;
    public static String WorkThread_5;
    public static String WorkThread_8;
    public static String WorkThread_11;
    public static String WorkThread_12;
    public static String WorkThread_13;
    public static String WorkThread_16;
    public static String WorkThread_17;
    public static String WorkThread_19;
    public static String WorkThread_20;
    public static String WorkThread_21;
    public static String WorkThread_22;
    public static String WorkThread_23;
    public static String WorkThread_24;
    public static String WorkThread_26;
    public static String WorkThread_27;
    public static String WorkThread_28;
    public static String WorkThread_29;
    public static String WorkThread_30;
    public static String WorkThread_31;
    public static String WorkThread_32;
    public static String WorkThread_35;
    public static String WorkThread_36;
    public static String WorkThread_38;
    public static String WorkThread_39;
    public static String WorkThread_40;
    public static String WorkThread_41;
    public static String WorkThread_42;
    public static String WorkThread_43;
    public static String WorkThread_44;
    public static String WorkThread_45;
    public static String WorkThread_46;
    public static String WorkThread_47;

}
