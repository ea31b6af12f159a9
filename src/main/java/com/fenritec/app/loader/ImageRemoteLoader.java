/*
 * Lazily created singleton that binds to the local image loading service and holds the AIDL
 * interface while the connection lasts. The connection callbacks set the interface field when the
 * service connects and clear it when it disconnects. Disposing clears that field, unbinds, and
 * drops the singleton, so the next getInstance call builds and binds a new loader.
 */
package com.fenritec.app.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.fenritec.app.App;
import com.fenritec.app.ImageLoaderAidlInterface;
import com.fenritec.app.service.ImageLoaderService;
import com.fenritec.appcallable.CallableService;
import com.soltezo.hermes.core.SunHermes;

import io.reactivex.disposables.Disposable;

public class ImageRemoteLoader implements Disposable {
    private static ImageRemoteLoader mInstance;
    private ImageLoaderAidlInterface mLoaderInterface;

    public static ImageRemoteLoader getInstance() {
        if (mInstance == null) {
            synchronized (ImageRemoteLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageRemoteLoader();
                }
            }
        }
        return mInstance;
    }

    public ImageRemoteLoader() {
        bindService();
    }

    /**
     * Binding is skipped while an interface is already held, but the Hermes connect call to the
     * callable service in this app's package runs on every call.
     */
    private synchronized void bindService() {
        if (mLoaderInterface == null) {
            Intent intent = new Intent(App.getInstance(), ImageLoaderService.class);
            App.getInstance().bindService(intent, conn, Context.BIND_AUTO_CREATE);


        }
        SunHermes.getDefault().connectService(App.getInstance(), App.getInstance().getPackageName(), CallableService.class.getName());
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mLoaderInterface = ImageLoaderAidlInterface.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLoaderInterface = null;

        }
    };


    public void loadImage(String url, @Nullable ImageView imageView) {

    }

    @Override
    public void dispose() {
        mLoaderInterface = null;

        App.getInstance().unbindService(conn);
        // After this, isDisposed returns true and getInstance creates and binds a fresh instance.
        mInstance = null;

    }

    @Override
    public boolean isDisposed() {
        return mInstance == null;
    }
}
