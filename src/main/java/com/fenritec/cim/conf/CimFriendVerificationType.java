/*
 * Friend-request verification modes: allow anyone, require verification, or refuse all, with ids 0
 * to 2.
 */
package com.fenritec.cim.conf;

public enum CimFriendVerificationType {
    ALLOW(0, "允许任何人"),
    VERIFICATION(1,"需要验证"),
    REFUSE(2,"拒绝所有人"),
    ;

    public short id;
    public String value;

    CimFriendVerificationType(short id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * This constructor is the one used by the constants, because their integer literals are ints,
     * not shorts.
     */
    CimFriendVerificationType(int id, String value) {
        this.id = (short) id;
        this.value = value;
    }

    /**
     * Takes a short, so a caller holding an int must cast it first. For example, idOf((short) 1)
     * returns VERIFICATION, and an unknown id returns null.
     */
    public static CimFriendVerificationType idOf(short id) {
        for (CimFriendVerificationType type : CimFriendVerificationType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
