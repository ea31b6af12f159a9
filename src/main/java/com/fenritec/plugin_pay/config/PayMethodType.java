/*
 * Lists the payment methods, each with a numeric id, an isOpen flag and a display name, and idOf
 * maps an id back to its constant.
 */
package com.fenritec.plugin_pay.config;

import android.support.annotation.NonNull;

public enum PayMethodType {
    CRASH_LAST(1, true, "现金到付"),
    WECHAT(2, true, "微信支付"),
    ALIPAY(3, true, "支付宝支付"),
    COIN(4, false, "App金币"),
    TEST_PAY(5, false, "测试支付");
    public int id;
    public boolean isOpen;
    @NonNull
    public String methodName;

    PayMethodType(int id, boolean isOpen, @NonNull String methodName) {
        this.id = id;
        this.isOpen = isOpen;
        this.methodName = methodName;
    }

    /**
     * Scans the constants in declaration order and returns the first one with a matching id, or
     * null when none matches: idOf(3) gives ALIPAY and idOf(6) gives null.
     */
    public static PayMethodType idOf(int iId) {
        Class<PayMethodType> cls = PayMethodType.class;
        PayMethodType[] enums = cls.getEnumConstants();
        for (int i = 0; i < enums.length; i++) {
            PayMethodType o = enums[i];
            if (iId == o.id)
                return o;
        }
        return null;
    }
}
