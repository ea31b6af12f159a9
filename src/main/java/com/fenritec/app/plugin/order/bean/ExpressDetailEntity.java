/*
 * Plain record of a shipment: courier company id, tracking number, and send and sign times.
 */
package com.fenritec.app.plugin.order.bean;

public class ExpressDetailEntity {
    public Integer id;
    public Integer expressCompanyId;
    public String expressNumber;
    public Long expressSendTime;
    public Long expressSignTime;
    public Long craeteTime;
    public Long updateTime;
}
