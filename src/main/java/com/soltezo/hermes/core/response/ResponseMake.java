/*
 * Turns an incoming TransferBean into a reflective call and a TransferBean reply. makeResponse
 * decodes the RequestBean, converts its parameters into mParameters, resolves callClass, lets the
 * subclass pick instance and mMethod in setupMethod, then runs invokeMethod on the kind of thread
 * the request asks for and serializes the result. The fields carry state between these steps, so
 * the order matters: setupMethod reads callClass, and invokeMethod reads mParameters, mMethod and
 * instance.
 */
package com.soltezo.hermes.core.response;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenritec.appcallable.CallableService;
import com.fenritec.appcallable.Utils;
import com.soltezo.hermes.core.SunHermes;
import com.soltezo.hermes.core.request.RequestBean;
import com.soltezo.hermes.core.request.RequestParameter;
import com.soltezo.hermes.core.service.TransferBean;
import com.soltezo.hermes.core.utils.ObjectCenter;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ResponseMake {

    ObjectCenter objectCenter = ObjectCenter.getInstance();
    Service service;
    Handler mainHandler;

    Object[] mParameters;
    Method mMethod;
    Class<?> callClass;
    Object instance;

    public ResponseMake(CallableService service, Handler handler) {
        this.service = service;
        this.mainHandler = handler;
    }


    /**
     * 反射执行
     *
     * @param transferBean 消息
     * @return 结果
     */
    public TransferBean makeResponse(TransferBean transferBean) {
        Gson gson = SunHermes.getDefault().getGson();
        String data = transferBean.getData();
        Log.i("SunHermes", "收到远程数据:"+transferBean.getProcessName()+">>"+data);
        RequestBean requestBean = gson.fromJson(data, RequestBean.class);
        RequestParameter[] parameters = requestBean.getRequestParameters();

        //处理参数
        if (parameters != null && parameters.length > 0) {
            mParameters = new Object[parameters.length];

            for (int i = 0; i < parameters.length; i++) {
                RequestParameter para = parameters[i];
                // A null parameter leaves its slot null, so argument positions stay aligned with
                // the method signature.
                if(para.isNull())
                    continue;

                if (para.isCallableParameter()) {   //判断是否是方法对象
                    //TODO:多进程嵌套生成代理对象
                    Object proxy = Utils.createClassProxy(1000,
                            Utils.getEffectInterfaces(para.getParameterInterfaces()),
                            para.getParameterObjKey(), null, SunHermes.getDefault().getGson());

                    // For a callable parameter the argument is a proxy built from the parameter's
                    // interfaces and object key, not a deserialized value.
                    mParameters[i] = proxy;
                } else {
                    // Other values are decoded into the class ObjectCenter resolves from the
                    // parameter's class name; an empty value string also leaves the slot null.
                    Class cls = objectCenter.getClassType(requestBean.isDynamic(), para.getParameterClassName());

                    String valueJson = para.getParameterValue();
                    if (TextUtils.isEmpty(valueJson)) {
                        continue;
                    }

                    mParameters[i] = gson.fromJson(valueJson, cls);
                }
            }
        } else {
            // A fresh empty array replaces any array left from an earlier request, so a
            // no-argument call gets zero arguments.
            mParameters = new Object[0];
        }

        /**
         * 获取 要调用的类
         * Kotlin 有单例的概念，假如是调用的单例，则使用类名实例化一个单例对象
         */
        Object o = objectCenter.get(requestBean.getObjectKey());
        // An object already registered under the key supplies its runtime class; otherwise the key
        // itself is resolved to a class type.
        if(o != null){
            callClass = o.getClass();
        }else{
            callClass = objectCenter.getClassType(requestBean.isDynamic(), requestBean.getObjectKey());
        }


        /**
         * 初始化方法
         */
        setupMethod(requestBean);

        /**
         * 真正调用执行
         */
        Object result = execWithSwitchThread(transferBean);

        //处理返回值，这里的object中存的可能是CallableObject的key
        ResponseBean res;
        // For callable returns only the key from registerCallableObject goes back; otherwise the
        // result value itself is serialized inside the ResponseBean.
        if (requestBean.isRetCallable()) {
            String key = SunHermes.getDefault().registerCallableObject(result);
            res = new ResponseBean(key, null);
        } else {
            res = new ResponseBean(null, result);
        }

        //TODO 返回异常处理

        String json = gson.toJson(res);
        return new TransferBean(json);
    }

    private Object execWithSwitchThread(TransferBean transferBean) {

        //是否在主线程
        boolean inMainThread = Looper.myLooper() == Looper.getMainLooper();
        // Runs inline when the current thread already matches the kind of thread the request asked
        // for; otherwise the call moves to that kind of thread and this one waits.
        boolean currentMainThread = transferBean.isMainThread();
        if(inMainThread == currentMainThread){
            return invokeMethod();
        }

        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        final AtomicReference atomicReference = new AtomicReference<>();
        final AtomicReference atomicThrowableReference = new AtomicReference<>();
        TaskRunnable runnable = new TaskRunnable(atomicBoolean, atomicReference, atomicThrowableReference);

        //切换线程执行，等待结果：主线程最多约1s，子线程最多约5s
        if(currentMainThread){
            mainHandler.post(runnable);
        }else{
            new Thread(runnable).start();
        }
        // The counts are 5 ms polls; on timeout the method returns whatever is stored so far, null
        // if the task has not finished, and the task itself is not cancelled.
        int timeout = currentMainThread ? 200 : 1000;

        while(!atomicBoolean.get()){
            SystemClock.sleep(5);
            if(--timeout <= 0){
                break;
            }
        }

        Throwable t = (Throwable) atomicThrowableReference.get();
        Object o = null;
        // A throwable from the task is handed to this thread's uncaught exception handler, and
        // null is returned in place of a result.
        if (t != null) {
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = thread.getUncaughtExceptionHandler();
            uncaughtExceptionHandler.uncaughtException(thread, t);
        } else {
            o = atomicReference.get();
        }
        return o;
    }


    /**
     * Runs invokeMethod on another thread and hands its result or throwable back through the
     * shared atomics.
     */
    private class TaskRunnable implements Runnable {
        AtomicBoolean atomicBoolean;
        AtomicReference atomicReference;
        AtomicReference atomicThrowableReference;

        TaskRunnable(AtomicBoolean atomicBoolean, AtomicReference atomicReference, AtomicReference atomicThrowableReference) {
            this.atomicBoolean = atomicBoolean;
            this.atomicReference = atomicReference;
            this.atomicThrowableReference = atomicThrowableReference;
        }

        @Override
        public void run() {
            try {
                Object result = invokeMethod();
                atomicReference.set(result);
            } catch (Throwable throwable) {
                atomicThrowableReference.set(throwable);
            }
            // The done flag is set last, after the result or throwable, so a poller that sees it
            // true also sees the stored outcome.
            atomicBoolean.set(true);
        }


    }

    protected abstract Object invokeMethod();

    /**
     * Subclasses set instance and mMethod from the request; it runs after callClass and
     * mParameters are set.
     */
    protected abstract void setupMethod(RequestBean requestBean);

}
