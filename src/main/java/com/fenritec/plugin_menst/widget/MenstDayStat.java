/*
 * Names each calendar day state and pairs it with a Chinese display label. FORECAST and MENSES
 * share one label, and the calendar places DANGER in a separate temperStatus slot.
 */
package com.fenritec.plugin_menst.widget;

public enum  MenstDayStat {

    /**
     * 未知
     */
    NONE("未知"),
    /**
     * 安全期
     */
    NORM("安全期"),
    /**
     * 月经期 [预测]
     */
    FORECAST("月经期"),
    /**
     * 月经期 [记录]
     */
    MENSES("月经期"),
    /**
     * 排卵期
     */
    OVULATION("排卵期"),
    /**
     * 排卵日
     */
    DANGER("排卵日");

    private String statusName;

    MenstDayStat(String statusName){
        this.statusName = statusName;
    }

    public String getStatusName() {
        return statusName;
    }
}
