/*
 * Remote calls that check whether a named service of a named app is connected, and connect it.
 */
package com.fenritec.appremote.intf;

import com.soltezo.hermes.core.annotion.CallableClass;

/**
 * Description: Tools工具直接注册连接服务远程调用接口<br>
 */
@CallableClass(target = "com.fenritec.app.remote.RemoteTool")
public interface IRemoteTool {

    boolean isServiceConnect(String appName, String serviceName);

    void connectPlugInService(String appName, String serviceName);
}
