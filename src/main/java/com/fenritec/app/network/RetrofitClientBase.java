/*
 * Builds and caches Retrofit clients. RetrofitClientBuilder collects settings, lazily assembles an
 * OkHttpClient.Builder and a Retrofit.Builder, and keys a static weak pool by a string of those
 * settings so that equal configurations reuse one client. The client constructor turns both
 * builders into an OkHttpClient and a Retrofit with converters and an RxJava2 adapter, and create
 * wraps each generated service in a proxy driven by RxProxyHandler. Setters must run before build,
 * because the two builders are created once and later setter calls no longer reach them.
 */
package com.fenritec.app.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenritec.app.App;
import com.fenritec.app.network.https.SSLSocketFactoryGetter;
import com.fenritec.lib.manager.FileManager;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.cache.InternalCache;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RetrofitClient，管理单个RetrofitClient的构建和缓存
 */
class RetrofitClientBase {

    static class RetrofitClientBuilder {

        private List<Interceptor> interceptors = new ArrayList<>();
        private String baseUrl;
        private Map<String, Object> header;
        private Context context;
        /**
         * Shared by every builder and keyed by toString. As a WeakHashMap, its entries can vanish
         * once a key string is garbage-collected, so build treats a missing entry like one never
         * built.
         */
        private static final WeakHashMap<String, RetrofitClient> pool = new WeakHashMap<>();
        /**
         * One disk cache for the process, created by the first getOkHttpBuilder call and reused by
         * every later client that has a cache interceptor.
         */
        private static AppPostCache cache;
        private OkHttpClient.Builder okBuilder;
        private Retrofit.Builder retrofitBuilder;
        private int connectTimeOut;
        private int writeTimeOut;
        private int readTimeOut;
        private Interceptor cacheInterceptor;
        /**
         * These defaults are read from the App singleton when the builder is constructed, so
         * App.getInstance() must already return the application.
         */
        private ExecutorService dispatcherExecutor = App.getInstance().getNetPoolExecutor();
        private ConnectionPool connectionPool = App.getInstance().getConnectionPool();

        public RetrofitClientBuilder setDispatcherExecutor(ExecutorService dispatcherExecutor) {
            this.dispatcherExecutor = dispatcherExecutor;
            return this;
        }

        public void setConnectionPool(ConnectionPool connectionPool) {
            this.connectionPool = connectionPool;
        }

        public RetrofitClientBuilder withContext(Context context) {
            // A null context falls back to the application; otherwise only the application context
            // is kept, never the passed object itself.
            if (context == null) {
                this.context = App.getInstance();
            } else {
                this.context = context.getApplicationContext();
            }
            return this;
        }

        public RetrofitClientBuilder addInterceptor(Interceptor interceptor) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public RetrofitClientBuilder setCacheInterceptor(Interceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public RetrofitClientBuilder retryInTimes(int retryTime) {
            // Does nothing when a RetryInTimeInterceptor with the same retryTime is already
            // listed; otherwise withContext must have been called first or a NullPointerException
            // is thrown.
            for (Interceptor interceptor : interceptors) {
                if (interceptor instanceof RetryInTimeInterceptor) {
                    RetryInTimeInterceptor retryInTime = (RetryInTimeInterceptor) interceptor;
                    if (retryInTime.getRetryTime() == retryTime) {
                        return this;
                    }
                }
            }
            if (context != null) {
                interceptors.add(new RetryInTimeInterceptor(context, retryTime));
            } else {
                throw new NullPointerException("you must be set context first!");
            }
            return this;
        }

        public RetrofitClientBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RetrofitClientBuilder setHeader(Map<String, Object> header) {
            this.header = header;
            return this;
        }

        public RetrofitClientBuilder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public RetrofitClientBuilder setWriteTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public RetrofitClientBuilder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public OkHttpClient.Builder getOkHttpBuilder() {
            if (okBuilder == null) {
                // The static cache is created once, in a netCache folder under the context's files
                // cache directory, with a 1024 * 1024 * 10 = 10485760 byte limit; it needs a
                // context, so withContext must come first.
                if (cache == null) {
                    if (context != null) {
                        File cacheFile = new File(FileManager.getFilesCacheDir(context), "netCache");
                        if (!cacheFile.exists()) cacheFile.mkdirs();
                        cache = new AppPostCache(cacheFile, 1024 * 1024 * 10);
                    } else {
                        throw new NullPointerException("you must be set context first!");
                    }
                }
                // Fixed order: logging at level NONE, which logs nothing, then the
                // HeaderInterceptor built from the header map, then base parameters, all ahead of
                // any interceptors from addInterceptor or retryInTimes.
                okBuilder = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                        .sslSocketFactory(SSLSocketFactoryGetter.getFactory())
                        .addInterceptor(new HeaderInterceptor(header))
                        .addInterceptor(BaseParameterInterceptor.newInstant());
                if (dispatcherExecutor != null) {
                    okBuilder.dispatcher(new Dispatcher(dispatcherExecutor));
                }
                if (connectionPool != null){
                    okBuilder.connectionPool(connectionPool);
                }
                for (Interceptor interceptor : interceptors) {
                    okBuilder.addInterceptor(interceptor);
                }
                if (cacheInterceptor != null) {
                    // Reflection hands the shared cache's internalCache to the OkHttp builder; if
                    // the lookup or the call throws, the exception is ignored and the cache
                    // interceptor is still added.
                    try {
                        Method OnSence = okBuilder.getClass().getDeclaredMethod("setInternalCache", InternalCache.class);
                        OnSence.setAccessible(true);
                        OnSence.invoke(okBuilder, cache.internalCache);
                    } catch (Exception e) {

                    }
                    okBuilder.addNetworkInterceptor(cacheInterceptor);
                }
                // Values are read as seconds; a timeout never set stays 0, which OkHttp treats as
                // no timeout.
                okBuilder.connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                        .readTimeout(readTimeOut, TimeUnit.SECONDS)
                        .writeTimeout(writeTimeOut, TimeUnit.SECONDS);
            }
            return okBuilder;
        }

        public Retrofit.Builder getRetrofitBuilder() {
            if (retrofitBuilder == null) {
                // baseUrl is read only here, on the first call; a null one makes Retrofit throw,
                // so setBaseUrl must come before build.
                retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl);
            }
            return retrofitBuilder;
        }

        public RetrofitClient build() {
            // Equal settings give an equal key and so the same client. The context is not part of
            // the key, so a pooled client keeps the context of the builder that created it.
            String key = this.toString();
            RetrofitClient client = null;
            if (pool.containsKey(key)) {
                client = pool.get(key);
            }
            if (client == null) {
                // Both builder getters run only on a pool miss, so a hit never touches the disk
                // cache or the reflection step.
                client = new RetrofitClient(context, getRetrofitBuilder(), getOkHttpBuilder());
                pool.put(key, client);
            }
            return client;
        }

        public static boolean clear() {
            pool.clear();
            return true;
        }

        @Override
        public String toString() {
            // Interceptors enter the key as their hashCode values in list order, as do the
            // executor, the pool and the cache interceptor, so distinct objects give a new key
            // unless their hashCode says otherwise.
            List<Integer> list = new LinkedList<>();
            for (int i = 0; i < interceptors.size(); i++) {
                list.add(interceptors.get(i).hashCode());
            }
            return String.format("url:%s#header:%s#%d#%d#%d#disp:%s#connPool:%s#cache:%s#inter:%s",
                    baseUrl,
                    header == null ? "null" : (new JSONObject(header)).toString(),
                    connectTimeOut, readTimeOut, writeTimeOut,
                    dispatcherExecutor == null ? "null" : dispatcherExecutor.hashCode(),
                    connectionPool == null ? "null" : connectionPool.hashCode(),
                    cacheInterceptor == null ? "null" : cacheInterceptor.hashCode(),
                    TextUtils.join(",", list));
        }
    }

    private Context context;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    protected RetrofitClientBase(Context context, Retrofit.Builder retrofitBuilder, OkHttpClient.Builder okHttpBuilder) {
        this.context = context;
        this.okHttpClient = okHttpBuilder.build();
        // Retrofit asks converter factories in the order they were added, so
        // NobodyConverterFactory gets the first chance at each type and Gson handles the rest.
        this.retrofit = retrofitBuilder.client(okHttpClient)
                .addConverterFactory(NobodyConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new NullPointerException("Api service is null!");
        }
        // The returned proxy implements only the service interface and forwards every call to
        // RxProxyHandler, which wraps the methods that return Observable.
        Object object = retrofit.create(service);
        RxProxyHandler handler = new RxProxyHandler(context, object);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }
}
