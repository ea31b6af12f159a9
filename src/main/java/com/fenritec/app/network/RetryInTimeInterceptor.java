/*
 * OkHttp interceptor that handles an IOException from a call, or from reading its body, by waiting
 * up to retryTime milliseconds for the network to come back, checking every three seconds, and
 * then repeating the request once.
 */
package com.fenritec.app.network;

import android.content.Context;
import android.os.SystemClock;

import com.fenritec.app.utils.NetworkUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class RetryInTimeInterceptor implements Interceptor {

    public static RetryInTimeInterceptor getInstance(Context context) {
        if (mInstance == null) {
            // 60 * 1000 = 60000 ms, so the shared instance waits up to one minute; the context
            // from the first call is kept for every later one.
            mInstance = new RetryInTimeInterceptor(context, 60 * 1000);
        }
        return mInstance;
    }

    private static RetryInTimeInterceptor mInstance;

    public RetryInTimeInterceptor(Context context, int retryTime) {
        this.retryTime = retryTime;
        this.context = context;
    }

    private Context context;
    private int retryTime;

    public int getRetryTime() {
        return retryTime;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws RuntimeException, IOException {
        Request request = chain.request();
        Response response = null;
        try {
            response = chain.proceed(request);// 发出请求并获得返回结果，抛出IOException
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the whole body so that read failures surface here and take the retry path;
            // decoding a clone leaves the buffered bytes for the real consumer, and the decoded
            // string is discarded.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            buffer.clone().readString(charset);
            return response;

        } catch (IOException e) {
            long startTime = System.currentTimeMillis();
            // 满足重试的条件
            while (System.currentTimeMillis() - startTime <= retryTime) {
                if (NetworkUtil.isNetworkAvailable(context)) {// 有网
                    Request newRequest = request.newBuilder().build();
                    // 关闭上一次连接，防止泄露
                    if (response != null)
                        response.body().close();
                    return chain.proceed(newRequest);
                }
                // Blocks the calling thread three seconds between network checks; with 60000 and
                // no network, about 20 checks happen before the final attempt.
                SystemClock.sleep(3 * 1000);
            }
            request = chain.request();

            // Once the window runs out, the request is sent once more regardless of connectivity,
            // and any IOException from it propagates.
            return chain.proceed(request).newBuilder().build();
        }
    }
}
