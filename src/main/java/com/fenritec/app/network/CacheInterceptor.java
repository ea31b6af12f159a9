package com.fenritec.app.network;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that lets responses be cached for a number of seconds, whatever the server
 * says. One instance per number of seconds, since the client pool keys on it.
 */
public class CacheInterceptor implements Interceptor {
    /**
     * One interceptor per number of seconds, so asking twice for 60 returns the same object.
     */
    private static final SparseArray<CacheInterceptor> instances = new SparseArray<>();
    private final int cacheSeconds;

    private CacheInterceptor(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    /**
     * Synchronized because SparseArray is not thread-safe.
     */
    public static synchronized Interceptor getInstance(Context context, int cacheSeconds) {
        CacheInterceptor interceptor = instances.get(cacheSeconds);
        if (interceptor == null) {
            interceptor = new CacheInterceptor(cacheSeconds);
            instances.put(cacheSeconds, interceptor);
        }
        return interceptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Zero or negative seconds leave the server's headers untouched.
        if (cacheSeconds <= 0) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + cacheSeconds)
                .build();
    }
}
