/*
 * Exposes an image-loading AIDL interface as a bound service: onCreate builds one ServiceBinder,
 * and onBind hands that same binder to every client. Each of the binder's three methods logs the
 * request and returns null to the caller.
 */
package com.fenritec.app.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenritec.app.ImageLoaderAidlInterface;
import com.fenritec.app.bean.ImgLoadOption;
import com.fenritec.lib.LogUtil;

public class ImageLoaderService extends Service {

    private ServiceBinder mServiceBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is built here because onCreate runs before any onBind, so onBind never hands
        // out null.
        mServiceBinder = new ServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceBinder;
    }


    public class ServiceBinder extends ImageLoaderAidlInterface.Stub {

        @Override
        public Bitmap loadImage(String path) throws RemoteException {
            LogUtil.showLog("loadImage 1!!");
            return null;
        }

        @Override
        public Bitmap loadImageWithSize(String path, int width, int height) throws RemoteException {
            LogUtil.showLog("loadImageWithSize:" + path);
            try {
                // This blocks the binder thread serving the client for ten seconds; an interrupt
                // is only printed, and null is still returned.
                Thread.sleep(10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Bitmap loadImageWithOption(ImgLoadOption option) throws RemoteException {
            LogUtil.showLog("loadImageWithOption 1!!");
            return null;
        }
    }
}
