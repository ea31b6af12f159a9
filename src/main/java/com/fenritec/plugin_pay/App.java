/*
 * Sets up the pay plugin's link with its host. On creation it starts SunHermes, binds this
 * package's own CallableService, and binds the host package's CallableService with itself as the
 * bind callback. Once the host binding succeeds, onServiceConnected asks the host's IRemoteTool to
 * connect back to this plugin's CallableService.
 */
package com.fenritec.plugin_pay;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import com.fenritec.appcallable.CallableService;
import com.fenritec.appremote.intf.IRemoteTool;
import com.fenritec.lib.LogUtil;
import com.soltezo.hermes.core.SunHermes;
import com.soltezo.hermes.core.intf.BindEventCallback;

public class App extends Application implements BindEventCallback {
    @Override
    public void onCreate() {
        super.onCreate();
        SunHermes.getDefault().init(this);
        SunHermes.getDefault().connectService(this, getPackageName(), CallableService.class.getName());
        SunHermes.getDefault().connectService(this, "com.fenritec.app",
                CallableService.class.getName(), this);
        LogUtil.showLog("app.create");
    }

    public boolean isLink;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IRemoteTool remote = SunHermes.getDefault().getInstance(IRemoteTool.class);
        remote.connectPlugInService(getPackageName(), CallableService.class.getName());
    }

    @Override
    public void onServiceDisconnected(String errMsg, String packName, String serviceCls) {
    }
}
