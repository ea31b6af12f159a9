/*
 * Holds a notification setting's time, data and name as plain strings, with no logic.
 */
package com.fenritec.app.plugin.notifiy.bean;

public class NotificationSettingBean {
    public String time;
    public String data;
    public String name;
}
