package ui.other;

/***********************************************************
 * 以下组件不需要显示到界面上
 *
 */
public class ExcludeComponents {
    
    /** 组件：manifest */
    public static String C_Manifest =   "Manifest";
    
    /** 固件 */
    public static String C_Firmware =   "Firmware";
    
    /** 通信库 */
    public static String C_CommunicationLib =   "CommunicationLib";
}
