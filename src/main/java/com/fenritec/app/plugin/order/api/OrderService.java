/*
 * Declares the order HTTP calls: each method's @ReqAnn path and @Field parameters describe one
 * request, and the HttpRunnable it returns carries a list, map or plain result bean.
 */
package com.fenritec.app.plugin.order.api;

import com.fenritec.app.plugin.order.bean.OrderEntity;
import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;

public interface OrderService {
    @ReqAnn(path = "/api/order/myOrderList")
    public HttpRunnable<BaseListBean<OrderEntity>> myOrderList(
            @Field("stat") int stat,
            @Field("lastId") Long lastyId
    );
    /**
     * Uses the same myOrderList path as myOrderList but sends no stat field, so only lastId goes
     * with the request.
     */
    @ReqAnn(path = "/api/order/myOrderList")
    public HttpRunnable<BaseListBean<OrderEntity>> myAllOrderList(
            @Field("lastId") Long lastyId
    );


    @ReqAnn(path = "/api/order/cancelOrder")
    public HttpRunnable<BaseNetBean> cancelOrder(
            @Field("orderId") Long orderId
    );

    @ReqAnn(path = "/api/order/deleteOrder")
    public HttpRunnable<BaseNetBean> deleteOrder(
            @Field("orderId") Long orderId
    );

    /**
     * Returns a map-style result bean holding one OrderEntity rather than a list.
     */
    @ReqAnn(path = "/api/order/orderInfo")
    public HttpRunnable<BaseMapBean<OrderEntity>> orderInfo(
            @Field("orderId") Long orderId
    );

    @ReqAnn(path = "/api/order/confirmSign")
    public HttpRunnable<BaseNetBean> confirmSign(
            @Field("orderId") Long orderId
    );

    /**
     * Calls the myAllOrderList path, unlike the method named myAllOrderList above, which calls the
     * myOrderList path.
     */
    @ReqAnn(path = "/api/order/myAllOrderList")
    public HttpRunnable<BaseListBean<OrderEntity>> listMyAllOrderList(
            @Field("lastId")Long lastId
    );
    @ReqAnn(path = "/api/order/refundOrder")
    public HttpRunnable<BaseNetBean> refundOrder(
            @Field("orderId")Long orderId
    );


}
