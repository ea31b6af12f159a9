/*
 * Names one API method argument; the value is the key, null arguments are left out, and a repeated
 * key keeps the later argument.
 */
package com.fenritec.appremote.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*ApiInvocationHandler对调用方法的请求参数注解，File、Uri类型参数作为上传文件，其他类型转成String作为请求参数*/
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Field {
    String value();
}
