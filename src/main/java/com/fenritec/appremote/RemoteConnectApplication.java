/*
 * Starts SunHermes and binds CallableService both in this package and in a second package named by
 * a fixed string. Only the second binding reports back to this class. When that binding is up,
 * onServiceConnected asks the remote IRemoteTool to connect back to this package's CallableService
 * and sets isConnectHost. isHostConnectToThisPlugin then reports whether the far side sees that
 * service as connected.
 */
package com.fenritec.appremote;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import com.fenritec.appcallable.CallableService;
import com.fenritec.appremote.intf.IRemoteTool;
import com.fenritec.lib.LogUtil;
import com.soltezo.hermes.core.SunHermes;
import com.soltezo.hermes.core.intf.BindEventCallback;

public class RemoteConnectApplication extends Application implements BindEventCallback {
    /**
     * Set only on connect; nothing in this class resets it.
     */
    private boolean isConnectHost;

    @Override
    public void onCreate() {
        super.onCreate();

        SunHermes.getDefault().init(this);
        SunHermes.getDefault().connectService(this, getPackageName(), CallableService.class.getName());
        SunHermes.getDefault().connectService(this, "com.fenritec.app", CallableService.class.getName(), this);

        LogUtil.showLog("app.create");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IRemoteTool remoteTool = SunHermes.getDefault().getInstance(IRemoteTool.class);
        remoteTool.connectPlugInService(getPackageName(), CallableService.class.getName());
        isConnectHost = true;

        LogUtil.showLog("onServiceConnected:" + name);
    }

    public boolean isHostConnectToThisPlugin() {
        // Skips the remote query until the binding exists.
        if (!isConnectHost) {
            return false;
        }
        IRemoteTool remoteTool = SunHermes.getDefault().getInstance(IRemoteTool.class);
        return remoteTool.isServiceConnect(getPackageName(), CallableService.class.getName());
    }

    @Override
    public void onServiceDisconnected(String name, String packageName, String className) {
        LogUtil.showLog("onServiceDisconnected:" + name);
    }
}
