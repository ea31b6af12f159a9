/*
 * Links the given IActivityChain links into one chain that starts at this helper, then forwards
 * every lifecycle call and proceed to the first link. The constructor sets each link's mNext to
 * the link after it. It adds a new RealActivityChain after the last link. It points the mHead of
 * every link, and of that added tail, back at this helper, so any link can reach the chain start.
 */
package com.fenritec.lib.helper;

import android.app.Activity;
import android.os.Bundle;

import com.fenritec.lib.def.RealActivityChain;
import com.fenritec.lib.inft.IActivityChain;

public class ActivityChainHelper extends IActivityChain {
    /**
     * chains needs at least one element, because chains[0] is read before the loop; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public ActivityChainHelper(IActivityChain... chains) {
        setNext(chains[0]);
        setHead(this);

        for (int i = 0; i < chains.length; i++) {
            IActivityChain chain = chains[i];
            if (i + 1 < chains.length) {
                chain.setNext(chains[i + 1]);
            } else {
                // For links A and B the result is helper → A → B → RealActivityChain, and the tail
                // gets the same mHead as the others.
                RealActivityChain own = new RealActivityChain();
                own.setHead(this);
                chain.setNext(own);
            }
            chain.setHead(this);
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        mNext.onCreated(savedInstanceState);
    }

    @Override
    public void init(Activity activity) {
        mNext.init(activity);
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        mNext.preCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mNext.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mNext.onDestroy();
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
    public Object proceed(Object input) {
        return mNext.proceed(input);
    }
}
