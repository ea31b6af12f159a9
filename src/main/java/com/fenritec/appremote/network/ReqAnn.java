/*
 * Marks an API interface method with its endpoint path and HTTP method; ApiInvocationHandler
 * copies both into the NetReq.
 */
package com.fenritec.appremote.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/*ApiInvocationHandler 请求方法注解，请求方法必须带有请求接口，请求方式（get，post...）*/
public @interface ReqAnn {
    String path();
    String method() default "post";
}
