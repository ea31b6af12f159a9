/*
 * Chain link that ties an IBaseActivity to SunHermes during its lifecycle. Each method does its
 * own step and then calls mNext, so mNext must be set first. preCreate and onResume register the
 * activity as the dynamic IBaseActivity. For a ClassObserver activity, preCreate also registers
 * this link as a callable object and adds the activity to the observers of the IClassConcrete
 * instance obtained through SunHermes. onDestroy removes all of these before forwarding.
 */
package com.fenritec.appremote.impl;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.inft.IActivityChain;
import com.soltezo.hermes.core.SunHermes;

@Deprecated
public class BaseActivityEventChain extends IActivityChain {

    private IBaseActivity mActivity;

    public BaseActivityEventChain(IBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void init(Activity activity) {
        mNext.init(activity);
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        if (mActivity != null) {
            SunHermes.getDefault().registerDynamicObject(IBaseActivity.class, mActivity);
        }
        if (mActivity instanceof ClassObserver) {
            SunHermes.getDefault().registerCallableObject(this);
            SunHermes.getDefault().getInstance(IClassConcrete.class)
                    .addObserver((ClassObserver) mActivity);
        }
        // Forwarded last, so later links run after the registration.
        mNext.preCreate(savedInstanceState);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        mNext.onCreated(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mNext.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        SunHermes.getDefault().unregisterDynamicObject(IBaseActivity.class, mActivity);
        if (mActivity instanceof ClassObserver) {
            SunHermes.getDefault().unregisterCallableObject(this);
            SunHermes.getDefault().getInstance(IClassConcrete.class)
                    .removeObserver((ClassObserver) mActivity);
        }
        mNext.onDestroy();
    }

    @Override
    public void onResume() {
        // Registers again on every resume, not only at creation.
        SunHermes.getDefault().registerDynamicObject(IBaseActivity.class, mActivity);
        mNext.onResume();
    }

    @Override
    public void onPause() {
        mNext.onPause();
    }

    @Override
    public void onStop() {
        mNext.onStop();
    }

    @Override
    public Object proceed(Object result) {
        return mNext.proceed(result);
    }
}
