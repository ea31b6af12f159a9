package com.fenritec.app.bean;

/**
 * A province, city or area of an address.
 */
public class AreaBean implements java.io.Serializable {
    /**
     * The id sent, as a string, to the city, area and changeAddress calls.
     */
    private Integer areaid;
    private Integer parentid;
    private String areaname;

    public Integer getAreaid() {
        return areaid;
    }

    public Integer getParentid() {
        return parentid;
    }

    public String getAreaname() {
        return areaname;
    }
}
