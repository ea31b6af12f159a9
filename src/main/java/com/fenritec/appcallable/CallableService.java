package com.fenritec.appcallable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltezo.hermes.core.response.InstanceResponseMake;
import com.soltezo.hermes.core.service.TransferBean;

/**
 * The service other parts bind to call this one: each TransferBean it receives is answered by
 * InstanceResponseMake.
 */
public class CallableService extends Service {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final CallableAidlInterface.Stub binder = new CallableAidlInterface.Stub() {
        @Override
        public TransferBean send(TransferBean transferBean) {
            // Called on a binder thread; the main handler lets the maker reach the main thread. A
            // new maker serves each call.
            return new InstanceResponseMake(CallableService.this, mainHandler).makeResponse(transferBean);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
