package com.fenritec.app.bean;

import java.io.Serializable;

/**
 * A user's address: street text plus its province, city and area.
 */
public class AddrBean implements Serializable {
    /**
     * Serializable, so AreaBean fields must be Serializable too, or writing this fails.
     */
    private Integer id;
    private String addr;
    private AreaBean province;
    private AreaBean city;
    private AreaBean area;

    public String getAddr() {
        return addr;
    }

    public AreaBean getProvince() {
        return province;
    }

    public AreaBean getCity() {
        return city;
    }

    public AreaBean getArea() {
        return area;
    }
}
