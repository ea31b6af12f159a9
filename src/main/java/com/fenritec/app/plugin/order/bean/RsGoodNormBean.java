/*
 * One specification option of a good: its number, name and unit.
 */
package com.fenritec.app.plugin.order.bean;

public class RsGoodNormBean {
    public Integer num;
    public String name;
    public String unit;
}
