/*
 * Order states, each with a numeric server code and a display name; idOf maps a code back to a
 * state.
 */
package com.fenritec.app.conf;

import android.support.annotation.Nullable;

public enum OrderStatus {
    JUST_ADD(0, "待支付") // 0：已创建（下单）
    , PAYED(100, "已支付")// 100：已支付
    , CHECK(150, "已审单")// 150：已审单
    , SEND(200, "已发货")// 200：已发货
    , RECEIVE(300, "已收货")// 300：已收货
    , DONE(400, "已完成") // 400：完成
    , CLOSE(500, "已关闭");// 500：关闭

    public String name;
    public int id;

    private OrderStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getStatName() {
        return name;
    }

    /**
     * The constants are shared, so renaming one changes its display name everywhere in the app.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Linear search over the constants; a code with no state, such as 250, returns null.
     */
    @Nullable
    public static OrderStatus idOf(int id) {
        OrderStatus[] list = OrderStatus.class.getEnumConstants();
        for (int i = 0; i < list.length; i++) {
            OrderStatus t = list[i];
            if (id == t.id) {
                return t;
            }
        }
        return null;
    }
}
