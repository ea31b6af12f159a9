package com.fenritec.lib.def;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.lib.inft.IActivityChain;

/**
 * Last link of an activity chain: every hook ends here, and the activity sets its own content view.
 */
public class RealActivityChain extends IActivityChain {

    @Override
    public IActivityChain interruptToReal() {
        return this;
    }

    @Override
    public Object proceed(Object o) {
        return o;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
