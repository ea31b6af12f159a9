/*
 * Data holder for one order: mostly boxed fields from the server record, plus nested goods, area,
 * refund and express objects.
 */
package com.fenritec.app.plugin.order.bean;

import java.util.List;

public class OrderEntity {
    public Long orderid;
    public Integer userid;
    public String remark;
    public Short stat;
    /**
     * A Double, so any arithmetic on the price carries floating-point rounding.
     */
    public Double totalPayPrice;
    public String addr;
    public Integer appendotherid;
    public Integer paymethodid;
    public Long paytime;
    public Long closetime;
    public Long deliverytime;
    public Long signintime;
    public Integer freightid;
    public Integer invoiceid;
    public Integer expressid;
    public Integer expressinsurance;
    public Integer favorableid;
    /**
     * These ids are Short while AreaEntity ids are Integer, so Short.equals(Integer) is false even
     * for equal numbers and a conversion is needed to compare them.
     */
    public Short provinceid;
    public Short cityid;
    public Short areaid;
    public Long orderpayid;
    public Boolean isdel;
    public Long createtime;
    public Long updatetime;
    public Boolean anonymousbuy;
    public String contactname;
    public String contactphone;

    public Long cancelTimeOut;
    public Byte refundstat;

    public List<RsOrderGoodBean> orderGoods;
    public AreaInfoBean areaInfo;
    public RsOrderRefundEntity orderRefundInfo;
    public ExpressDetailEntity expressInfo;
}
