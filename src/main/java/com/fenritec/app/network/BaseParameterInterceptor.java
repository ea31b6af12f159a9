/*
 * OkHttp interceptor that appends a fixed set of common query parameters to every request. These
 * are device and app details, integrity check results, a random number with its sign, the app open
 * time, the token and the user id. Only the URL is rebuilt; the method and body are carried over
 * unchanged.
 */
package com.fenritec.app.network;

import com.czt.util.ChannelUtil;
import com.fenritec.app.App;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.app.utils.Utils;
import com.fenritec.lib.ApkCheckUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求参数拦截器
 */

public class BaseParameterInterceptor implements Interceptor {

    private static BaseParameterInterceptor instant;

    /**
     * Creates one shared instance on the first call and returns it afterwards.
     */
    public static BaseParameterInterceptor newInstant() {

        if (instant == null) {
            instant = new BaseParameterInterceptor();
        }

        return instant;
    }

    @Override
    public Response intercept(Chain chain) throws RuntimeException, IOException {
        Request oldRequest = chain.request();
        // Copying the scheme and host keeps the URL as it was before the extra parameters are
        // appended.
        HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder().scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host());
        //添加默认跟请求参数
        urlBuilder.addQueryParameter("identity", MAppUtil.getPhoneIMEI(App.getInstance()));//手机唯一标示
        urlBuilder.addQueryParameter("framework_version", MAppUtil.getAndroidModel());//系统型号
        urlBuilder.addQueryParameter("software_version", MAppUtil.getVersion(App.getInstance()));//APP版本
        urlBuilder.addQueryParameter("system_version", MAppUtil.getAndroidSystem());//系统版本
        urlBuilder.addQueryParameter("app_name","lzt");//app名称
        urlBuilder.addQueryParameter("channel", ChannelUtil.getChannel(App.getInstance()));//渠道id

        urlBuilder.addQueryParameter("_platform", "android");//标注安卓

        //检测是否在调试模式
        urlBuilder.addQueryParameter("inDebugger" ,""+ApkCheckUtil.getInstance().isDebugger());
        //dex文件的hash 是否在该程序中
        urlBuilder.addQueryParameter("dexShaRight" ,""+ApkCheckUtil.getInstance().checkDexShaDigestAsync(App.getInstance()));
        String singInfoAsync = ApkCheckUtil.getInstance().getSingInfoAsync(App.getInstance(), App.getInstance().getPackageName(), "MD5");
        urlBuilder.addQueryParameter("signaturesMD5" ,singInfoAsync);

        // The random number, and the sign NetWorkHelper.encode derives from it, are generated
        // fresh for each request.
        int randomNum = Utils.randomNum(6);
        String sign = NetWorkHelper.getInstance().encode(randomNum);
        urlBuilder.addQueryParameter("_random","" + randomNum);
        urlBuilder.addQueryParameter("_sign" ,sign);

        urlBuilder.addQueryParameter("opTime", "" + AppDataManger.getInstance().getAppOpenTime());

        // addQueryParameter appends without replacing, so a parameter of the same name already in
        // the URL is sent twice; a null token or user id adds the name with no value.
        urlBuilder.addQueryParameter("token",  AppDataManger.getInstance().getToken() );

        urlBuilder.addQueryParameter("userId",  AppDataManger.getInstance().getUserID() );


        HttpUrl newUrl = urlBuilder.build();

        // Because the original method and body pass through, a POST body keeps its own fields
        // while the common ones go on the query string.
        Request newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(newUrl)
                .build();


        return chain.proceed(newRequest);
    }
}
