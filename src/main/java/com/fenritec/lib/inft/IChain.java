package com.fenritec.lib.inft;

public interface IChain<T extends IChain, C, I, O> {
    //是否支持拦截
    Boolean isSupport(C c);
    //获取最后真正Object，例如引用Object
    T interruptToReal();
    //拦截执行下一步
    O proceed(I i);
}
