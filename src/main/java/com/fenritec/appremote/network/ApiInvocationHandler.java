/*
 * Turns a call on an API interface proxy into a filled NetReq on one HttpRunnable. It reads
 * @ReqAnn for path and method, sorts each @Field argument into uploaded files or plain params,
 * records the first type argument of the return type as the parse target, and returns the same
 * runnable, ready for exec.
 */
package com.fenritec.appremote.network;

import android.net.Uri;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiInvocationHandler implements InvocationHandler {
    private HttpRunnable httpRunnable;

    public ApiInvocationHandler(HttpRunnable httpRunnable) {
        this.httpRunnable = httpRunnable;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ReqAnn reqAnn = method.getAnnotation(ReqAnn.class);
        // Unannotated methods leave the NetReq untouched and just hand back the runnable.
        if (reqAnn == null) {
            return httpRunnable;
        }
        NetReq netReq = httpRunnable.getNetReq();
        netReq.path = reqAnn.path();
        netReq.method = reqAnn.method();


        Map<String, String> params = new HashMap<>();

        Map<String, String> upload = new HashMap<>();

        boolean isParseFiled = true;

        try {
            Annotation[][] pAnnotations = method.getParameterAnnotations();

            for (int i = 0; i < pAnnotations.length; i++) {
                for (Annotation a : pAnnotations[i]) {
                    if (a instanceof Field) {
                        Field ann = (Field) a;
                        Object obj = args[i];
                        if (obj != null) {
                            if (obj instanceof File) {
                                //文件类型参数
                                File file = (File) obj;
                                upload.put(ann.value(), file.getAbsolutePath());
                            } else if (obj instanceof Uri) {
                                Uri uri = (Uri) obj;
                                upload.put(ann.value(), uri.toString());
                            } else {
                                //普通参数
                                params.put(ann.value(), obj.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isParseFiled = false;
        }
        // Only when annotation parsing throws is every Map argument merged into params instead.
        if (!isParseFiled) {
            try {
                for (Object obj : args) {
                    if (obj instanceof Map) {
                        params.putAll((Map) obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        netReq.params = params;
        netReq.files = upload;

        Type genericReturnType = method.getGenericReturnType();
        // Each annotated method must return a parameterized type the runnable can be cast to, such
        // as HttpRunnable<UserBean>; UserBean then becomes the type the response body is parsed
        // into.
        ParameterizedType t = (ParameterizedType) genericReturnType;
        Type[] temp = t.getActualTypeArguments();
        Type type = temp[0];
        httpRunnable.setTranType(type);
        httpRunnable.setNetReq(netReq);
        return httpRunnable;
    }
}
