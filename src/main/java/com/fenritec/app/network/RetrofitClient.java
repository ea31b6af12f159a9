/*
 * Static factories that each configure a fresh RetrofitClientBuilder and call build. Build returns
 * the pooled client when an identical configuration was built before. The factories differ in
 * where the base URL comes from, whether a response-cache interceptor is attached, and the
 * timeouts, which the builder applies in seconds; clear empties the pool.
 */
package com.fenritec.app.network;

import android.content.Context;

import com.fenritec.app.App;
import com.fenritec.app.conf.AppVarProvider;
import com.fenritec.appremote.network.NetReq;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient extends RetrofitClientBase {

    protected static final RetrofitClientBuilder newBuilder() {
        return new RetrofitClientBuilder();
    }

    protected RetrofitClient(Context context, Retrofit.Builder retrofitBuilder, OkHttpClient.Builder okHttpBuilder) {
        super(context, retrofitBuilder, okHttpBuilder);
    }

    /**
     * 使用上下文和请求配置构建客户端
     * @param context 上下文
     * @param config 配置（包含有baseUrl,和cache等）
     */
    public static final RetrofitClient executer(Context context, NetReq config) {
        // Every setting comes from the request config, so two configs with equal fields get the
        // same pooled client.
        return RetrofitClient.newBuilder()
                .setBaseUrl(config.root)
                .withContext(context)
                .setCacheInterceptor(CacheInterceptor.getInstance(context, config.cacheTimes))
                .setConnectTimeOut(config.connectTimeOut)
                .setReadTimeOut(config.readTimeOut)
                .setWriteTimeOut(config.writeTimeOut)
                .build();
    }

    public static final RetrofitClient url(Context context, String baseUrl, int cacheTimes) {
        return RetrofitClient.newBuilder()
                .setBaseUrl(baseUrl)
                .withContext(context)
                .setCacheInterceptor(CacheInterceptor.getInstance(context, cacheTimes))
                .setConnectTimeOut(10)
                .setReadTimeOut(60)
                .setWriteTimeOut(30)
                .build();
    }

    public static final RetrofitClient api(Context context) {
        // No cache interceptor is set, so getOkHttpBuilder skips installing the shared disk cache
        // for this client.
        return RetrofitClient.newBuilder()
                .setBaseUrl(AppVarProvider.serverRoot("https://api.example/"))
                .withContext(context)
                .setConnectTimeOut(10)
                .setReadTimeOut(60)
                .setWriteTimeOut(30)
                .build();
    }

    public static final RetrofitClient apiWithCache(Context context) {
        // The default cache time is 3600 * 10 = 36000, passed on as the second argument.
        return apiWithCache(context, 3600 * 10);
    }

    public static final RetrofitClient apiWithCache(Context context,int second) {
        // The cache interceptor is obtained with the application instance rather than the passed
        // context, which only reaches withContext.
        return RetrofitClient.newBuilder()
                .setBaseUrl(AppVarProvider.serverRoot("https://api.example/"))
                .withContext(context)
                .setCacheInterceptor(CacheInterceptor.getInstance(App.getInstance(), second))
                .setConnectTimeOut(10)
                .setReadTimeOut(60)
                .setWriteTimeOut(30)
                .build();
    }

    /**
     * 清除静态缓存
     */
    public static boolean clear() {
        // Only drops pool entries; clients already handed out keep working, and the next build of
        // any configuration creates a new client.
        return RetrofitClientBuilder.clear();
    }

}
