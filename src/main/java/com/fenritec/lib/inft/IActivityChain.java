/*
 * Base link of the activity lifecycle chain. Each link holds mNext, the link it forwards to, and
 * mHead, the start of the chain. Subclasses implement the lifecycle methods. The concrete defaults
 * forward to mNext: setContentView and onRequestPermissionsResult stop quietly at a null mNext,
 * while interruptToReal needs a next link unless a subclass overrides it.
 */
package com.fenritec.lib.inft;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class IActivityChain implements IChain<IActivityChain, Application, Object, Object> {
    public IActivityChain mNext;
    public IActivityChain mHead;

    public void setNext(IActivityChain next) {
        this.mNext = next;
    }

    public void setHead(IActivityChain next) {
        this.mHead = next;
    }

    @Override
    public IActivityChain interruptToReal() {
        return mNext.interruptToReal();
    }


    public abstract void init(Activity activity);

    public abstract void preCreate(Bundle savedInstanceState);



    /**
     * Returns false at the last link; otherwise the answer comes from further down the chain.
     */
    public boolean setContentView(int layoutId) {
        if (mNext == null) {
            return false;
        }
        return mNext.setContentView(layoutId);
    }

    public abstract void onCreated(Bundle savedInstanceState);

    public abstract void initView(Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    /**
     * Default forwards to mNext when there is one, and isSupport always returns true.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mNext != null) {
            mNext.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Boolean isSupport(Application application) {
        return true;
    }
}
