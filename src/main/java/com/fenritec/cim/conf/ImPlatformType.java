/*
 * Platform kinds, external and internal. Each carries an id, an isUse flag, a label and a short
 * suffix string.
 */
package com.fenritec.cim.conf;

public enum ImPlatformType {
    OUTSIDE(1, true, "对外外部", "out"),
    INSIDE(2, true, "对内内部", "in"),
    ;


    public short id;
    public boolean isUse;
    public String name;
    /**
     * Suffix text per platform: out for OUTSIDE and in for INSIDE.
     */
    public String suffix;

    ImPlatformType(int id, boolean isUse, String name, String suffix) {
        this.id = (short) id;
        this.isUse = isUse;
        this.name = name;
        this.suffix = suffix;
    }

    /**
     * A linear id lookup. For example, idOf(1) returns OUTSIDE, and any id other than 1 or 2
     * returns null.
     */
    public static ImPlatformType idOf(int id) {
        ImPlatformType[] typeEnums = ImPlatformType.class.getEnumConstants();
        for (int i = 0; i < typeEnums.length; i++) {
            ImPlatformType typeEnum = typeEnums[i];
            if (id == typeEnum.id) {
                return typeEnum;
            }
        }
        return null;
    }
}
