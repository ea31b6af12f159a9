package com.soltezo.hermes.core.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets this be read through reflection; it applies to types only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CallableClass {

    /**
     * 目标类名，为空时表示当前的类
     *
     * @return 类名
     */
    String target() default "";

    /**
     * 是否是动态类
     * false 静态 true 动态
     *
     * @return 静态/动态
     */
    boolean dynamic() default false;
}
