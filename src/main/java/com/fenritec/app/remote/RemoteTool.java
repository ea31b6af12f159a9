/*
 * Gives plugins one shared entry point for reaching remote business services. Connecting and
 * connection checks are delegated to the default SunHermes instance, with the application object
 * as context.
 */
package com.fenritec.app.remote;

import com.fenritec.app.App;
import com.fenritec.appremote.intf.IRemoteTool;
import com.soltezo.hermes.core.SunHermes;

/**
 * @ 描    述: 提供给插件连接远程服务的工具类
 */

public class RemoteTool implements IRemoteTool {

    private static RemoteTool instance;

    public static RemoteTool getInstance() {
        if (instance == null) {
            synchronized (RemoteTool.class) {
                // The null check is repeated inside the class lock, so a thread that waited on the
                // lock does not build a second instance.
                if (instance == null)
                    instance = new RemoteTool();
            }
        }
        return instance;
    }

    /**
     * @param sender              发送者名
     * @param businessServiceName 需要连接的业务服务名
     */
    @Override
    public void connectPlugInService(String sender, String businessServiceName) {
        SunHermes.getDefault().connectService(App.getInstance(), sender, businessServiceName);
    }

    /**
     * @param sender              发送者名
     * @param businessServiceName 需要连接的业务服务名
     */
    @Override
    public boolean isServiceConnect(String sender, String businessServiceName) {
        return SunHermes.getDefault().isConnected(sender, businessServiceName);
    }
}
