/*
 * States of a received friend request (untouched, ignored, passed) with ids 0 to 2 and labels.
 */
package com.fenritec.cim.conf;

public enum CimOperatorFriendRequestStatus{
    NO(0,"未操作"),
    IGNORE(1,"忽略"),
    PASS(2,"通过");

    // 成员变量
    public final Integer type;
    public final String msg;

    private CimOperatorFriendRequestStatus(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    // 根据type返回枚举消息
    public static String getMsgByType(Integer type) {
        for (CimOperatorFriendRequestStatus t :values()) {
            if (t.getType() == type) {
                return t.msg;
            }
        }
        return null;
    }
}
