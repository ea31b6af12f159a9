/*
 * Finds the target object for a request and invokes the chosen method on it. setupMethod looks the
 * object up in the ObjectCenter by the request key, dynamic or static per the request, and for
 * keys without # falls back to a static getInstance and then a Kotlin-style singleton lookup. A
 * found object is stored back in the ObjectCenter and its method resolved there for invokeMethod.
 */
package com.soltezo.hermes.core.response;

import android.os.Handler;

import com.fenritec.appcallable.CallableService;
import com.soltezo.hermes.core.request.RequestBean;

import java.lang.reflect.Method;

public class InstanceResponseMake extends ResponseMake{

    public InstanceResponseMake(CallableService service, Handler mainHandler) {
        super(service, mainHandler);
    }

    @Override
    protected Object invokeMethod() {
        Object result = null;
        // A missing instance or method gives null, and so does a failing call after its stack
        // trace is printed.
        if (instance == null) {
            return null;
        }

        if (mMethod == null) {
            return null;
        }

        try {
            result = mMethod.invoke(instance, mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void setupMethod(RequestBean requestBean) {
        try {
            //优先取指定实例
            if(requestBean.isDynamic()){
                instance = objectCenter.getDynamic(requestBean.getObjectKey());
            }else{
                instance = objectCenter.get(requestBean.getObjectKey());
            }

            //若指定的实例为空，且非构造函数，则使用单例的getInstance
            if(!requestBean.getObjectKey().contains("#")){

                if(instance == null){
                    try {
                        // callClass is set by makeResponse before setupMethod runs; a missing or
                        // non-static getInstance, or a null callClass, is swallowed here and
                        // leaves instance null.
                        Method m = callClass.getMethod("getInstance");
                        if (m != null)
                            instance = m.invoke(null);
                    } catch (Exception e) {
                    }
                }

                //若是Kotlin的单例
                if(instance == null){
                    instance = getInstanceFormKotlinClass(requestBean.getObjectKey(), callClass);
                }

            }

            if (instance != null) {
                objectCenter.put(instance);
                // The method is resolved against the instance's runtime class, which may differ
                // from callClass.
                mMethod = objectCenter.getMethod(instance.getClass(), requestBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object getInstanceFormKotlinClass(String clsKey, Class<?> callClass){
        if(callClass == null){
            return null;
        }

        Method[] methods = callClass.getDeclaredMethods();
        Object result = null;

        //最外部的获取方法
        for(Method m : methods){
            // Declared methods come in no guaranteed order; the first whose name contains
            // getInstance$cp and can be invoked statically wins, while failures are printed and
            // the scan goes on.
            if(m.getName().contains("getInstance$cp")){
                try {
                    result = m.invoke(null);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (result != null) {
            Method[] methods1 = result.getClass().getDeclaredMethods();
            for (Method method : methods1) {
                // If the found object has a getValue method, matched case-insensitively, its
                // result is returned; if that call fails, the outer object itself is returned.
                if("getValue".equalsIgnoreCase(method.getName())){
                    try {
                        return method.invoke(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        return result;
    }

}
