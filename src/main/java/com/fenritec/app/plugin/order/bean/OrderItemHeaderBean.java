/*
 * Data for an order list item's header: the order id and its status.
 */
package com.fenritec.app.plugin.order.bean;

public class OrderItemHeaderBean {
    public Long orderId;
    public int orderStatus;
}
