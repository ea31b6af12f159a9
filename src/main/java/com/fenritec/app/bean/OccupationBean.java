package com.fenritec.app.bean;

/**
 * An occupation the user can pick.
 */
public class OccupationBean {
    /**
     * Integer, so a missing id stays null rather than 0.
     */
    public Integer id;
    public String name;
}
