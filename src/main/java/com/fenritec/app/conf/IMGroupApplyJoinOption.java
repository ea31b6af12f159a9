/*
 * String values for a group's join rule: joining freely, joining after approval, or no joining at
 * all.
 */
package com.fenritec.app.conf;

public class IMGroupApplyJoinOption {

    /**
     * 加群方式说明如下：
     * <p>
     * FreeAccess：表示可以自由入群
     * <p>
     * NeedPermission：表示需要经过群主或管理员审批
     * <p>
     * DisableApply：表示禁止加群
     */

    public static String FreeAccess = "FreeAccess";
    public static String NeedPermission = "NeedPermission";
    public static String DisableApply = "DisableApply";

}
