/*
 * Holds one day's record from getMenstruationFlowAndPain: its date and timestamps as Long values,
 * plus flow and pain levels.
 */
package com.fenritec.plugin_menst.bean;

/**
 * 月经详细信息
 */
public class MenstruationDetailEntity {

    public Integer id;
    public Integer user_id;
    public Long setting_date;
    public Integer isDel;
    public Long createTime;
    public Long updateTime;
    public Integer flow_level;
    public Integer pain_level;


}
