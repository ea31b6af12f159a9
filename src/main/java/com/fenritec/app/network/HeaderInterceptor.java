/*
 * OkHttp interceptor that adds every entry of the given header map to each request, converting
 * values to text with String.valueOf.
 */
package com.fenritec.app.network;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器
 */

public class HeaderInterceptor implements Interceptor {

    private Map<String, Object> headers;

    public HeaderInterceptor(Map<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws RuntimeException, IOException {
        Request.Builder builder = chain.request()
                .newBuilder();

        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                Object headerValue = headers.get(headerKey);
                // Null keys are skipped, a null value is sent as the text null, and addHeader
                // keeps any header of the same name already on the request.
                if(headerKey!=null)
                builder.addHeader(headerKey, String.valueOf(headerValue)).build();
            }
        }

        //响应处理
        return chain.proceed(builder.build());
    }
}
