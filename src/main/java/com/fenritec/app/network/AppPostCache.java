package com.fenritec.app.network;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.cache.InternalCache;
import okio.Buffer;

/**
 * An HTTP disk cache that also keeps POST responses: a POST is stored and looked up as a GET of
 * its URL plus the hash of its body, in an okhttp3.Cache of the given folder and size.
 */
public class AppPostCache {
    private final InternalCache delegate;

    /**
     * Handed to OkHttp as its cache; every lookup, store and removal goes through keyRequest.
     */
    public final InternalCache internalCache = new InternalCache() {
        @Override
        public Response get(Request request) throws IOException {
            return delegate.get(keyRequest(request));
        }

        @Override
        public CacheRequest put(Response response) throws IOException {
            // The stored response carries the key request, so a later get with the same POST finds
            // it.
            return delegate.put(response.newBuilder().request(keyRequest(response.request())).build());
        }

        @Override
        public void remove(Request request) throws IOException {
            delegate.remove(keyRequest(request));
        }

        @Override
        public void update(Response cached, Response network) {
            delegate.update(cached, network);
        }

        @Override
        public void trackConditionalCacheHit() {
            delegate.trackConditionalCacheHit();
        }

        @Override
        public void trackResponse(CacheStrategy cacheStrategy) {
            delegate.trackResponse(cacheStrategy);
        }
    };

    public AppPostCache(File directory, long maxSize) {
        Cache cache = new Cache(directory, maxSize);
        try {
            // Reads the private field internalCache of okhttp3.Cache; if the OkHttp in use lacks
            // it, construction throws IllegalStateException.
            Field field = Cache.class.getDeclaredField("internalCache");
            field.setAccessible(true);
            delegate = (InternalCache) field.get(cache);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GET under which a POST's response is kept; other requests stay as they are. */
    static Request keyRequest(Request request) throws IOException {
        // A GET, or a POST without a body, keeps its own key.
        if (!"POST".equals(request.method()) || request.body() == null) {
            return request;
        }
        Buffer body = new Buffer();
        // The body is written here and again when sent, so it must give the same bytes each time.
        request.body().writeTo(body);
        // E.g. a POST to /list with body b is kept as GET /list?_postBody=md5(b); same URL and
        // body share one entry.
        return request.newBuilder()
                .url(request.url().newBuilder().addQueryParameter("_postBody", body.md5().hex()).build())
                .get()
                .build();
    }
}
