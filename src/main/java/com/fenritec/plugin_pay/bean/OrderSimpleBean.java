/*
 * Plain data holder for one order's summary, as returned by PayService.orderInfo; every field is a
 * boxed type so any of them can hold null, and the class has no behaviour.
 */
package com.fenritec.plugin_pay.bean;

public class OrderSimpleBean {
    public Long orderid;
    public Integer userid;
    public Double totalPayPrice;
    public Long createtime;
    public Long updatetime;
    public Short stat;
    public Boolean isdel;
    public String remark;
    public Integer expressid;
    public Integer expressinsurance;
    public Integer favorableid;
    public Integer paymethodid;
    public Integer contactid;
    public Integer invoiceid;
    public Integer freightid;
    public Boolean anonymousbuy;
    public Integer appendotherid;
    public Byte refundstat;
}
