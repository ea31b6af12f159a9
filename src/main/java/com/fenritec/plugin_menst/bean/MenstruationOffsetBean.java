/*
 * renderDayItem reads index as a day's position within a run of count days.
 */
package com.fenritec.plugin_menst.bean;

public class MenstruationOffsetBean {

    public int count;
    public int index;

}
