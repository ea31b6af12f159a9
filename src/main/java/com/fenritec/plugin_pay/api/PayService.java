/*
 * Declares the pay plugin's server calls as an annotated interface. Each method maps to the
 * request path in its ReqAnn, sends the order id as the orderId field, and returns an HttpRunnable
 * typed by the expected response body. Order details come back as an OrderSimpleBean, the WeChat
 * request as a WxPayReq and the aliPayOrder payload as a String, while the status and test calls
 * use the plain BaseNetBean.
 */
package com.fenritec.plugin_pay.api;

import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.plugin_pay.bean.OrderSimpleBean;
import com.fenritec.plugin_pay.bean.WxPayReq;

public interface PayService {
    /**
     * 获取订单详细信息
     */
    @ReqAnn(path = "/api/order/orderInfo")
    HttpRunnable<BaseMapBean<OrderSimpleBean>> orderInfo(
            @Field("orderId") Long orderId
    );

    /**
     * 查询订单 支付状态
     */
    @ReqAnn(path = "/api/appPay/isOrderPayed")
    HttpRunnable<BaseNetBean> isOrderPayed(
            @Field("orderId") Long orderId
    );

    /**
     * 发起微信支付
     */
    @ReqAnn(path = "/api/weixinPay/weixinPayOrder")
    HttpRunnable<BaseMapBean<WxPayReq>> weixinPayOrder(
            @Field("orderId") Long orderId
    );

    /**
     * 发起支付宝支付
     */
    @ReqAnn(path = "/api/aliPay/aliPayOrder")
    HttpRunnable<BaseMapBean<String>> aliPayOrder(
            @Field("orderId") Long orderId
    );

    /**
     * 测试支付
     */
    @ReqAnn(path = "/api/appPay/testPayOrder")
    HttpRunnable<BaseNetBean> testPayOrder(
            @Field("orderId") Long orderId
    );
}
