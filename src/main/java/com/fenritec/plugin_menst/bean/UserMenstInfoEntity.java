/*
 * Holds the saved cycle settings from getMenstruationInfo, with nullable Integer counts and Long
 * day values.
 */
package com.fenritec.plugin_menst.bean;

/**
 * 月经设置信息
 */
public class UserMenstInfoEntity {

    public Integer id;
    public Integer user_id;
    public Long first_menstruation_day;
    public Integer num_of_day;
    public Integer period_day;
    public Integer isDel;
    public Long createTime;
    public Long updateTime;
}
