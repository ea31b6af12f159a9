/*
 * Status bar counterpart of IActivityChain, with links that hold mNext and mHead. The tint view
 * and status bar resource accessors, preCreate and interruptToReal all call mNext without a null
 * check, so the chain must end in a link that overrides them. Only setContentView returns false
 * when mNext is null. isSupport always accepts.
 */
package com.fenritec.lib.inft;

import android.app.Activity;
import android.app.Application;
import android.view.View;

public abstract class  ISysStatusBarChain implements IChain<ISysStatusBarChain, Application, Activity, Activity> {
    public ISysStatusBarChain mNext;
    public ISysStatusBarChain mHead;

    public void setHead(ISysStatusBarChain next) {
        this.mHead = next;
    }

    public void setNext(ISysStatusBarChain next) {
        this.mNext = next;
    }

    public View getStatusBarTintView() {
        return mNext.getStatusBarTintView();
    }

    @Override
    public ISysStatusBarChain interruptToReal() {
        return mNext.interruptToReal();
    }

    public int getStatusBarRes() {
        return mNext.getStatusBarRes();
    }

    public void setStatusBarRes(int res) {
        mNext.setStatusBarRes(res);
    }

    /**
     * Hands the activity down the chain and returns whatever the later links return.
     */
    public Activity preCreate(Activity activity) {
        return mNext.preCreate(activity);
    }


    public boolean setContentView(Activity activity, int layoutId) {
        if (mNext == null) {
            return false;
        }
        return mNext.setContentView(activity, layoutId);
    }


    @Override
    public Boolean isSupport(Application application) {
        return true;
    }
}
