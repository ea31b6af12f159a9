/*
 * Data holder linking a user to a push timer, with the timer's own CoPushTimerEntity nested inside
 * it and no logic.
 */
package com.fenritec.app.plugin.notifiy.bean;

public class RsUserPushTimerEntity {
    public Integer id;
    public Integer userId;
    public Integer pushId;
    public Integer pushTimerId;
    public Boolean isOpen;
    /**
     * Primitive int, so an unset value reads as 0, not null.
     */
    public int iconType;
    public Long timeMillisToPush;

    public Long createTime;
    public Long updateTime;
    public Boolean isDel;

    public CoPushTimerEntity timerInfo;
    public String name;
    public String descr;
    public String pushDescr;
    public Long nextPushTime;
}
