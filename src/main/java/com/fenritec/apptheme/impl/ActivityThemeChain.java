/*
 * Activity chain link that applies the status-bar chain to its activity. It sets the window flags
 * before creation, creates the status bar overlay when the views are set up, and provides the
 * content wrapper for setContentView. Each instance builds its own StatBarChainHelper, and
 * lifecycle calls are passed on to the next link.
 */
package com.fenritec.apptheme.impl;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.apptheme.helper.StatBarChainHelper;
import com.fenritec.lib.inft.IActivityChain;

public class ActivityThemeChain extends IActivityChain {

    public StatBarChainHelper getStatBarChainHelper() {
        return statBarChainHelper;
    }

    private StatBarChainHelper statBarChainHelper;

    private Activity mContext;

    public ActivityThemeChain() {
        this.statBarChainHelper = StatBarChainHelper.newInstance();
    }

    @Override
    public void init(Activity activity) {
        mContext = activity;
        mNext.init(activity);
    }

    @Override
    public boolean setContentView(int layoutResID) {
        // Does not call the next link; returns true only when the helper wrapped the layout, so
        // false means the caller must set the content itself.
        return statBarChainHelper.setContentView(mContext, layoutResID);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        mNext.onCreated(savedInstanceState);
    }


    @Override
    public void preCreate(Bundle savedInstanceState) {
        // mContext is typed Activity, so this check only guards against init not having run.
        if (mContext instanceof Activity) {
            // Runs before the next link so the window flags are set ahead of any content.
            statBarChainHelper.preCreate(mContext);
        }
        mNext.preCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (mContext instanceof Activity) {
            // Creates the status bar overlay on the first call and updates its image on later
            // calls.
            statBarChainHelper.proceed(mContext);
        }
        mNext.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mNext.onDestroy();
        // After this, preCreate and initView skip the status-bar work until init runs again.
        mContext = null;
    }

    @Override
    public void onResume() {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mNext.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Object proceed(Object o) {
        return mNext.proceed(o);
    }
}
