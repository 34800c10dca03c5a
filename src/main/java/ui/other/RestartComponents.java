package ui.other;

/***********************************************************
 * 更新后需要重启的组件
 *
 */
public class RestartComponents {
    
    /** 组件：manifest */
    public static String C_Manifest =   "Manifest";
    
    /** 通信库 */
    public static String C_CommunicationLib =   "CommunicationLib";
}
