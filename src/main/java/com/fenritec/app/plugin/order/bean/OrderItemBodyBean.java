/*
 * Data for one good row in an order list item; buySum and choiceNorm are primitives that default
 * to 0.
 */
package com.fenritec.app.plugin.order.bean;

public class OrderItemBodyBean {

    public GoodInfoBean goodInfoBean;
    public Long orderId;
    public String goodImage;
    public String normName;
    public String normUnit;
    public int buySum;
    public Double payPrice;
    public int choiceNorm;

}
