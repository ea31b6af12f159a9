/*
 * Message kinds with a numeric id, an isOpen flag and a display label. Every constant shown sets
 * isOpen to true.
 */
package com.fenritec.cim.conf;

public enum CImMsgType {
    LOGIN(1, true,"登录"),
    TEXT(2, true, "文字消息"),
    PING(3, true,"ping"),
    ;


    public int id;
    public boolean isOpen;
    public String name;

    CImMsgType(int id, boolean isOpen, String name) {
        this.id = id;
        this.isOpen = isOpen;
        this.name = name;
    }

    /**
     * A linear scan by id. For example, idOf(3) returns PING, and any id outside 1 to 3 returns
     * null, so callers must handle null.
     */
    public static CImMsgType idOf(int id) {
        CImMsgType[] typeEnums = CImMsgType.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            CImMsgType typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }


}
