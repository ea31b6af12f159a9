/*
 * Holds a time string and an on/off flag; the two-argument constructor fills both and leaves descr
 * null.
 */
package com.fenritec.app.plugin.notifiy.bean;

public class TimeSwitchBean {
    public String time;
    public boolean isOpen;
    public String descr;

    public TimeSwitchBean() {
    }

    public TimeSwitchBean(String time, boolean isOpen) {
        this.time = time;
        this.isOpen = isOpen;
    }

}
