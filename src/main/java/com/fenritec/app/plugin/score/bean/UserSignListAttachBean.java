/*
 * Sign-in state: repeated days, days to show, score and the flag for today.
 */
package com.fenritec.app.plugin.score.bean;

public class UserSignListAttachBean {
    public Integer signRepeatDays;
    public Integer showSignDays;
    public Integer score;
    public Boolean signToday;
}
