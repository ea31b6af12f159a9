/*
 * One link in an activity lifecycle chain. Each callback passes on to mNext, with push setup added
 * on create and Umeng session tracking added on resume and pause.
 */
package com.fenritec.app.impl;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.app.manger.AppPushManager;
import com.fenritec.lib.inft.IActivityChain;
import com.umeng.analytics.MobclickAgent;

public  class AppPushActivityChain extends IActivityChain {

    /**
     * Set in init and cleared after onDestroy has forwarded, so the callbacks can only use it
     * between those two calls.
     */
    private Activity mContext;

    @Override
    public void init(Activity context) {
        mContext=context;
        mNext.init(context);
    }

    @Override
    public void preCreate(Bundle bundle) {
        mNext.preCreate(bundle);
    }

    @Override
    public void onCreated(Bundle bundle) {
        // Runs before mNext so that push start-up for this activity happens ahead of later links'
        // onCreated.
        AppPushManager.getInstance().onActivityCreate(mContext.getApplication(),mContext);
        mNext.onCreated(bundle);
    }

    @Override
    public void initView(Bundle bundle) {
        mNext.initView(bundle);
    }

    @Override
    public void onDestroy() {
        mNext.onDestroy();
        this.mContext=null;
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(mContext);
        mNext.onResume();
    }


    @Override
    public void onPause() {
        MobclickAgent.onPause(mContext);
        mNext.onPause();
    }

    @Override
    public void onStop() {
        mNext.onStop();
    }

    @Override
    public Object proceed(Object object) {
        return mNext.proceed(object);
    }
}
