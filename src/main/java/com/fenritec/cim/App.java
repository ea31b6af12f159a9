/*
 * Application that, after its parent's startup, initializes the ClassConcrete singleton with
 * itself.
 */
package com.fenritec.cim;

import com.fenritec.appremote.RemoteConnectApplication;
import com.fenritec.lib.base.ClassConcrete;

public class App extends RemoteConnectApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ClassConcrete.getInstance().init(this);
    }
}
