/*
 * Empty subclass of the WeChat SDK PayReq that serves as weixinPayOrder's response payload type.
 */
package com.fenritec.plugin_pay.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayReq extends PayReq {
}
