/*
 * Works the same way as BaseActivityEventChain, except that the activity is added as an observer
 * to the object returned by ClassConcrete.getInstance(), not to an IClassConcrete obtained through
 * SunHermes. Each method does its own work first and then calls mNext, which must be set. The
 * activity is registered as the dynamic IBaseActivity in preCreate and again on each resume.
 * Observer and callable registration happen only for ClassObserver activities and are undone in
 * onDestroy.
 */
package com.fenritec.appremote.impl;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.inft.IActivityChain;
import com.soltezo.hermes.core.SunHermes;

public class BaseActivityEventChain2 extends IActivityChain {

    private IBaseActivity mActivity;

    public BaseActivityEventChain2(IBaseActivity activity) {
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
            ClassConcrete.getInstance().addObserver((ClassObserver) mActivity);
        }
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
        // Unregisters before forwarding, mirroring preCreate's order.
        SunHermes.getDefault().unregisterDynamicObject(IBaseActivity.class, mActivity);
        if (mActivity instanceof ClassObserver) {
            SunHermes.getDefault().unregisterCallableObject(this);
            ClassConcrete.getInstance().removeObserver((ClassObserver) mActivity);
        }
        mNext.onDestroy();
    }

    @Override
    public void onResume() {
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
