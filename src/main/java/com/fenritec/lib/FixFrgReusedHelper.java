/*
 * Lets a fragment keep its inflated root view and hand it back when its view is created again,
 * instead of inflating a new one. onCreateView returns the view cached for the layout id, detached
 * from its old parent, or inflates and caches a new view. It records which case happened so that
 * onActivityCreated calls onViewReused for a reused view or initView for a new one. onCreateView
 * must run before onActivityCreated for each view creation.
 */
package com.fenritec.lib;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.lib.inft.IReusedLifeCycler;

public class FixFrgReusedHelper {

    private IReusedLifeCycler iReusedLifeCycler;
    private boolean mIsFixReusedInThisLifeCycle;
    /**
     * Holds views keyed by layout id; filled only when the host returns true from
     * isFixReusedLifeCycle.
     */
    private SparseArray<View> mFixReusedLifeCycleView;

    public FixFrgReusedHelper(IReusedLifeCycler iReusedLifeCycler) {
        this.iReusedLifeCycler = iReusedLifeCycler;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        int layoutId = iReusedLifeCycler.getLayoutId();
        boolean isFixReusedLifeCycle = iReusedLifeCycler.isFixReusedLifeCycle();
        // 复用已缓存的view
        if (isFixReusedLifeCycle && mFixReusedLifeCycleView != null) {
            view = mFixReusedLifeCycleView.get(layoutId);
            if (view != null) {
                // A cached view may still be attached to its previous container, and a view can
                // have only one parent, so it is detached before being returned.
                ViewGroup vp = (ViewGroup) view.getParent();
                if (vp != null) {
                    vp.removeView(view);
                }

                mIsFixReusedInThisLifeCycle = true;
            }
        }
        if (view == null) {
            // With attachToRoot false the view is not attached to the container here; the caller
            // of onCreateView attaches the returned view.
            view = inflater.inflate(layoutId, container, false);
            if (isFixReusedLifeCycle) {
                if (mFixReusedLifeCycleView == null) {
                    mFixReusedLifeCycleView = new SparseArray<>();
                }
                mFixReusedLifeCycleView.put(layoutId, view);
            }

            mIsFixReusedInThisLifeCycle = false;
        }
        // Runs for both reused and newly inflated views.
        iReusedLifeCycler.doSomeThingOnCreateView();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (!mIsFixReusedInThisLifeCycle) {
            iReusedLifeCycler.initView(savedInstanceState);
        } else {
            iReusedLifeCycler.onViewReused(savedInstanceState);
        }
    }
}
