/*
 * Data for an order list item's footer: goods count, status, total price and express details.
 */
package com.fenritec.app.plugin.order.bean;

public class OrderItemFooterBean {

    //前段处理
    public int goodNum;

    public Long orderId;
    public int orderStatus;
    public double totolPrice;
    public ExpressDetailEntity expressInfo;



}
