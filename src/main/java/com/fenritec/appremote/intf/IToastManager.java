/*
 * Shows toast text remotely; HttpRunnable uses it for login and error messages.
 */
package com.fenritec.appremote.intf;

import com.soltezo.hermes.core.annotion.CallableClass;

/**
 * Description: Toast管理器 远程调用接口<br>
 */
@CallableClass(target = "com.fenritec.app.manger.ToastManager")
public interface IToastManager {

    void show(String content);

    void show(String content,int duration);
}
