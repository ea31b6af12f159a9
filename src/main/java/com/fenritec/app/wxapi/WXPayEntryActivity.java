package com.fenritec.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.app.conf.AppVarProvider;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.conf.CommonPushAction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat reports a payment: the response's code is posted as WeiXin_Pay_Result, on which the
 * pay screen asks the server whether the order is paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the result to onResp; the activity has no UI and closes right away.
        WXAPIFactory.createWXAPI(this, AppVarProvider.getInstance().getWxId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode as received (0 is success in the WeChat SDK); payment itself is confirmed with
        // the server.
        ClassConcrete.getInstance().postDataUpdate(this, CommonPushAction.WeiXin_Pay_Result, resp.errCode);
    }
}
