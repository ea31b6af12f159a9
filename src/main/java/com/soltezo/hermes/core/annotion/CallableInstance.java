/*
 * Runtime-retained marker for parameters and methods, so reflection can read openCallable at call
 * time; it defaults to true when the annotation has no arguments.
 */
package com.soltezo.hermes.core.annotion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface CallableInstance {

    /** 是否让该注解对象可以被代理执行
     * 作用于 parameter 和 return value (标识接口使用)
     * @return 是否启动
     */
    boolean openCallable() default true;

}
