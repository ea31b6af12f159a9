/*
 * One good within an order, holding the chosen norm, quantity, prices and a nested GoodInfoBean,
 * with no logic.
 */
package com.fenritec.app.plugin.order.bean;

public class RsOrderGoodBean {
    public Integer id;
    public Long orderId;
    public Integer buySum;           //货的数量
    public Integer choiceNorm;      //该货被选择的规格号
    public Double payPrice;
    public Integer goodId;
    public String goodImage;
    public String normName;
    public String normUnit;
    public Double goodPrice;
    public String batchNum;
    public GoodInfoBean goodInfo;

}
