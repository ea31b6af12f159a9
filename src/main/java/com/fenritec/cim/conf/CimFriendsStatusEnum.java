/*
 * Result codes for a friend-add attempt, each paired with a user-facing message. Lookup works from
 * the numeric status.
 */
package com.fenritec.cim.conf;

public enum CimFriendsStatusEnum {
    SUCCESS(0,"OK"),
    //未找到对应用户
    USER_NOT_EXIST(1,"无此用户..."),
    //无法添加自己
    NOT_YOURSELF(2,"不能添加你自己..."),
    //已建立好友不能再添加
    ALREADY_FRIENDS(3,"该用户已经是你的好友..."),

    PULL_BLACK(4,"好友已被拉黑.");

    /**
     * Status codes 0 to 4 are boxed as Integer. They are compared against callers' values in the
     * lookups below.
     */
    public final Integer status;
    public final String msg;
    CimFriendsStatusEnum(Integer status, String msg) {
        this.status = status;
        this.msg = msg;
    }


    // 根据整数值返回枚举
    public static CimFriendsStatusEnum idOf(int status) {
        // getStatus() is unboxed here because status is an int, so the comparison is by value. For
        // example, idOf(3) returns ALREADY_FRIENDS, and idOf(9) returns null.
        for (CimFriendsStatusEnum cfse :values()) {
            if (cfse.getStatus() == status) {
                return cfse;
            }
        }
        return null;
    }

    // 返回状态值
    public Integer getStatus() {
        return status;
    }

    // 根据type返回枚举消息
    public static String getMsgByKey(Integer status) {
        for (CimFriendsStatusEnum cfse :values()) {
            if (cfse.getStatus() == status) {
                return cfse.msg;
            }
        }
        return null;
    }
}
