/*
 * Account kinds, user or group, with their ids stored as short.
 */
package com.fenritec.cim.conf;

public enum CimAccountType {
    USER(1, "用户"),
    GROUP(2, "群聊"),
    ;

    public short id;
    public String name;

    CimAccountType(int id, String name) {
        // The int id is narrowed to short here. The ids 1 and 2 fit without loss.
        this.id = (short) id;
        this.name = name;
    }

    /**
     * The short id is widened to int for the comparison, so idOf(2) returns GROUP. Any other value
     * returns null.
     */
    public static CimAccountType idOf(int id) {
        CimAccountType[] typeEnums = CimAccountType.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            CimAccountType typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }
}
