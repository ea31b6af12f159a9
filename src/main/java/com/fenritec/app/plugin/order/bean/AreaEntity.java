/*
 * Plain record for one area: its id, parent id, level, codes, name and center.
 */
package com.fenritec.app.plugin.order.bean;

public class AreaEntity {
    public Integer areaid;
    public Integer parentid;
    /** 级别 */
    public Byte level;
    public String areacode;
    public String citycode;
    public String areaname;
    public String center;
}
