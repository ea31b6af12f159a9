/*
 * Refund states with short codes 1, 3, 5 and 7 and display names. idOf returns null for any other
 * code.
 */
package com.fenritec.app.conf;

public enum RefundStatus {
    JUST_ADD(1, "发起退款")
    , REFUNDDING(3, "退款中")
    , DONE(5, "退款成功")
    , FAILE(7, "退款失败");

    public String name;

    public Short id;

    private RefundStatus(Short statusCode, String name) {
        this.id = statusCode;
        this.name = name;
    }

    /**
     * The int literals in the constants select this constructor, which narrows each code to a
     * short.
     */
    private RefundStatus(int statusCode, String name) {
        this.id = (short) statusCode;
        this.name = name;
    }

    public String getStatName() {
        return name;
    }

    public static RefundStatus idOf(int id) {
        RefundStatus[] list = RefundStatus.class.getEnumConstants();
        for (int i = 0; i < list.length; i++) {
            RefundStatus t = list[i];
            if (id == t.id) {
                return t;
            }
        }
        return null;
    }
}
