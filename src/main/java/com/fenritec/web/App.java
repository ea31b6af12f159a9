/*
 * Prepares the web module's process: it starts SunHermes, binds the host package's CallableService
 * without a bind callback, then starts the X5 browser core setup through QbSdk.
 */
package com.fenritec.web;

import android.app.Application;
import android.util.Log;

import com.fenritec.appcallable.CallableService;
import com.fenritec.lib.LogUtil;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.smtt.sdk.QbSdk;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SunHermes.getDefault().init(this);
        SunHermes.getDefault().connectService(this, "com.fenritec.app",
                CallableService.class.getName());
        LogUtil.showLog("app.create");
        // The setup callback only logs its two events, and nothing in onCreate waits for them
        // before returning.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished ");
            }
        };
//x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
