/*
 * Integer action codes for data updates, all positive, so none falls among the values of -1 and
 * below that ClassConcrete drops. The fields are static but not final, so they can be reassigned
 * at runtime and cannot serve as switch case labels.
 */
package com.fenritec.lib.conf;

/**
 * Data update action codes
 */

public class CommonPushAction {

    /**
     * Login successful
     */
    public static int LOGIN = 100;

    /**
     * Logout
     */
    public static int LOGOUT = 101;

    /**
     * Registered success
     */
    public static int REGIEST = 102;

    /**
     * Update user data
     */
    public static int UpdateUserInfo = 103;
    /**
     * Im Login Success
     */
    public static int IMLOGINSUCCESS = 104;
    public static int IMLOGOUT = 105;

    public static int SET_Advisor_Success = 106;
    public static int LocalMsgRaderSuccess = 107;
    public static int NOTIFICATION_CHANGE = 108;
    public static int USER_SIGN_SCORE_CHANGE = 110;

    public static int GROUP_APPLY_CHANGE = 112;
    public static int FRIEND_APPLY_CHANGE = 113;
    public static int BEANUTY_SALON_CLICK_ITEM = 117;
    public static int IM_DELETE_FRIEND = 118;
    public static int SELECT_PAY_METHOD = 121;
    public static int ON_ORDER_PAY_END = 122;
    public static int ON_ORDER_STATUS_CHANGE = 124;
    public static int WeiXin_Pay_Result = 125;
    /**
     * Codes are not kept in numeric order (132 comes before 129), so check for clashes when adding
     * one.
     */
    public static int GROUP_MEMBER_REMOVED = 132;
    //MenstSetting changed
    public static int MenstSettingChange = 129;
}
