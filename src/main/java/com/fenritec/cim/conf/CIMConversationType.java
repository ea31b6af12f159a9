/*
 * Maps conversation kinds to the integer codes stored or sent with a conversation. Lookup goes by
 * that code, with Invalid holding 0.
 */
package com.fenritec.cim.conf;

/**
 *
 *
 * 会话的类型
 *
 *
 */

public enum  CIMConversationType {
    Invalid(0),
    C2C(1),
    Group(2),
    System(3),
    ;


    private int type = 0;

    private CIMConversationType(int type) {
        this.type = type;
    }

    public int value() {
        return this.type;
    }

    /**
     * This is an int overload, separate from the built-in valueOf(String). It scans the constants
     * in order, so valueOf(2) gives Group, while an unknown code such as 7 gives null rather than
     * Invalid.
     */
    public static CIMConversationType valueOf(int type) {
        CIMConversationType[] ts = CIMConversationType.class.getEnumConstants();
        for (int i = 0; i < ts.length; i++) {
            CIMConversationType t = ts[i];
            if (type == t.type) {
                return t;
            }
        }
        return null;
    }
}
