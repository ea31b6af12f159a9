/*
 * Public-field data holder for a push timer: repeat settings, payload, push time, type and record
 * timestamps, with no logic.
 */
package com.fenritec.app.plugin.notifiy.bean;

public class CoPushTimerEntity {
    public Integer id;
    public Integer interval_;       //循环间隔
    public Integer repeat_;        //重复次数
    public String data;

    public Long pushTime;
    public Short type;           //推送类型
    public Long createTime;
    public Long updateTime;
    public Boolean isDel;
}
