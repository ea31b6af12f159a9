/*
 * Deprecated remote interface for adding and removing ClassObserver instances and for posting data
 * updates, either as an Intent or as an action code with an object.
 */
package com.fenritec.appremote.intf;

import android.content.Context;
import android.content.Intent;

import com.fenritec.lib.base.ClassObserver;
import com.soltezo.hermes.core.annotion.CallableClass;
import com.soltezo.hermes.core.annotion.CallableInstance;

/**
 * Description: 远程调用接口，父类添加观察者非静态变化通知，{@link ClassObserver} 父类具体化例子<br>
 */
@Deprecated
@CallableClass(target = "com.fenritec.lib.base.ClassConcrete")
public interface IClassConcrete {

    boolean addObserver( @CallableInstance ClassObserver observer);


    boolean postDataUpdate(Context context, Intent data);

    void postDataUpdate(Context context, int action, Object obj);


    boolean removeObserver(@CallableInstance ClassObserver observer);


}
