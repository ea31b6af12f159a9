/*
 * Per-group message reminder settings: do not receive, receive and notify, or receive silently.
 * Their ids run from 1 to 3.
 */
package com.fenritec.cim.conf;

public enum IMGroupRemindType {
    NO_REV(1, "不接收"),
    REV_NOTIFY(2, "接收并提醒"),
    REV_NOT_NOTIFY(3, "接收不提醒"),
    ;


    public short id;
    public String name;

    IMGroupRemindType(short id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The constants use this int constructor, which narrows each id to short. The short-taking
     * overload is not used by any constant shown.
     */
    IMGroupRemindType(int id, String name) {
        this.id = (short) id;
        this.name = name;
    }

    /**
     * Widens each short id for the comparison. For example, idOf(3) returns REV_NOT_NOTIFY, and
     * any id outside 1 to 3 returns null.
     */
    public static IMGroupRemindType idOf(int id) {
        IMGroupRemindType[] typeEnums = IMGroupRemindType.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            IMGroupRemindType typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }
}
