/*
 * Plain record of a refund on an order or one of its goods, with its amount, type and status.
 */
package com.fenritec.app.plugin.order.bean;

public class RsOrderRefundEntity {
    public Long id;
    public Long orderId;
    public Long orderGoodId;
    public Double price;
    public Short refundType;
    public Short refundStatus;
    public Long upLongTime;
    public String refundRemark;
    public Long createTime;
    public Boolean isDel;
}
