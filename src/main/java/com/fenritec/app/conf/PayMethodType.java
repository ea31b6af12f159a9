/*
 * Payment methods, each with a numeric code, an open flag and a display name. COIN and TEST_PAY
 * have isOpen set to false.
 */
package com.fenritec.app.conf;

public enum PayMethodType {
    CRASH_LAST(1, true, "现金到付")
    , WECHAT(2, true, "微信支付")// 2：微信支付
    , ALIPAY(3, true, "支付宝支付")// 3：支付宝
    , COIN(4, false, "App金币")// 4：金币
    , TEST_PAY(5, false, "模拟支付");// 5：模拟支付

    public String name;
    public boolean isOpen;
    public int id;

    PayMethodType(int id, boolean isOpen, String name) {
        this.id = id;
        this.isOpen = isOpen;
        this.name = name;
    }

    public static PayMethodType idOf(Integer id) {
        // A null id returns null. Otherwise the Integer is unboxed for comparison, so 2 gives
        // WECHAT and 9 gives null.
        if (id == null) {
            return null;
        }
        PayMethodType[] list = PayMethodType.class.getEnumConstants();
        for (int i = 0; i < list.length; i++) {
            PayMethodType t = list[i];
            if (id == t.id) {
                return t;
            }
        }
        return null;
    }

    public String getPayMethodName() {
        return name;
    }
}
