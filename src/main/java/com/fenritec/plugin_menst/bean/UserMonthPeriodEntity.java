/*
 * Lists dates as "yyyy-MM-dd" strings, the form renderDayItem matches, for each cycle phase. Each
 * offset list lines up by index with the date list before it.
 */
package com.fenritec.plugin_menst.bean;

import java.util.List;

public class UserMonthPeriodEntity {

    public List<String> menstruationDaysList;//例假期
    public List<MenstruationOffsetBean> menstruationDaysOffsetList;//例假期
    public List<String> ovipositPeriodDayList;//排卵期
    public List<String> ovipositDaysList;//排卵日
    public List<String> userRecordMenstruationDaysList;//例假期
    public List<MenstruationOffsetBean> userRecordMenstruationDaysOffsetList;//例假期

}
