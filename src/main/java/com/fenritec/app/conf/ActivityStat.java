package com.fenritec.app.conf;

/**
 * 活动状态
 * <pre>
 *  status={"未开班", "进行中", "已结束", "已下架"}
 * </pre>
 */
public class ActivityStat {
    /**
     * Integer codes matching the status list above, in that order: 0 to 3.
     */
    public static final int UNSTART = 0;
    public static final int RUNNING = 1;
    public static final int END = 2;
    public static final int OFFLINE = 3;
}
