/*
 * Plain record of one freight option with its flags and timestamps, with no logic.
 */
package com.fenritec.app.plugin.order.bean;

public class GoodFreightEntity {
    public Integer id;          //货运信息id
    public String name;         //货运信息name
    public Integer computeid;
    public Boolean syscreate;
    public Long craetetime;
    public Long updatetime;
    public Boolean isdel;
}
