/*
 * Invocation handler behind the service proxies from RetrofitClientBase.create. Methods that do
 * not return Observable go straight to the Retrofit implementation. Observable ones are rewrapped
 * so the real call happens at subscription time on the computation scheduler, with results
 * delivered on the Android main thread.
 */
package com.fenritec.app.network;

import android.content.Context;
import android.util.Log;

import com.fenritec.lib.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import retrofit2.http.POST;

public class RxProxyHandler implements InvocationHandler {

    private Object mObject;
    private Context context;
    private static final String TAG = "RxProxyHandler";

    public RxProxyHandler(Context context, Object object) {
        this.mObject = object;
        this.context = context;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Compared by exact class, so a method declared with an Observable subtype or another Rx
        // type is invoked directly, without the scheduler setup.
        if (method.getReturnType() != Observable.class) {
            return method.invoke(mObject, args);
        }
        // just(1).flatMap defers method.invoke until subscription, so each subscription calls the
        // Retrofit method again.
        Observable observable = Observable
                .just(1)
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object s) throws Exception {
                        try {
                            POST post = method.getAnnotation(POST.class);
                            if (post != null) {
                                // Only POST endpoints are logged, using the annotation's path
                                // value.
                                LogUtil.e(TAG,"url:"+post.value());
                            }
                            return (Observable<?>) method.invoke(mObject, args);
                        } catch (Exception e) {
                            // A reflection or invocation failure is emitted as an ApiException
                            // item with code -100 and the stack trace, not as an error, so
                            // subscribers receive it in onNext.
                            return Observable.just(new ApiException(-100, "method call error:\n" + Log.getStackTraceString(e)));
                        }
                    }
                })
                .retryWhen(new RetryFunc(method, args))
                .subscribeOn(Schedulers.computation())
                .unsubscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    class RetryFunc implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
        private Method method;
        private Object[] args;

        public RetryFunc(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public ObservableSource<?> apply(Observable<? extends Throwable> attempts) throws Exception {
            // Every upstream error is mapped straight to Observable.error of the same throwable,
            // so retryWhen never resubscribes and the stream ends with the original error.
            return attempts // 每当有错误数据时即收到通知
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(final Throwable throwable) throws Exception {
                            boolean isIoError = throwable instanceof IOException;
                            return Observable.error(throwable);
                        }
                    });
        }
    }
}
