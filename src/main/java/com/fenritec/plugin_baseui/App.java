/*
 * Application class for a plugin that, on start, initialises the IPC layer and binds two
 * CallableService instances: its own package's and the main app's. Only the second bind passes
 * this as callback. When it connects, onServiceConnected asks the remote IRemoteTool to connect
 * back to this plugin's CallableService. Disconnects are ignored.
 */
package com.fenritec.plugin_baseui;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import com.fenritec.appcallable.CallableService;
import com.fenritec.appremote.intf.IRemoteTool;
import com.fenritec.lib.LogUtil;
import com.soltezo.hermes.core.SunHermes;
import com.soltezo.hermes.core.intf.BindEventCallback;

public class App extends Application implements BindEventCallback {

    public boolean isLink;

    @Override
    public void onCreate() {
        super.onCreate();
        SunHermes.getDefault().init(this);
        // 绑定自身的服务以及主应用的服务
        SunHermes.getDefault().connectService(this, getPackageName(), CallableService.class.getName());
        // Registering the callback here is what triggers onServiceConnected, and with it the
        // reverse connection.
        SunHermes.getDefault().connectService(this, "com.fenritec.app", CallableService.class.getName(), this);
        LogUtil.showLog("app.create");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SunHermes.getDefault().getInstance(IRemoteTool.class).connectPlugInService(getPackageName(), CallableService.class.getName());
    }

    @Override
    public void onServiceDisconnected(String packageName, String serviceClassName, String processName) {

    }
}
