/*
 * Base fragment that listens for ClassConcrete data updates only while its view exists and starts
 * network requests tagged with itself. On onDestroyView it unregisters and asks App to stop this
 * fragment's requests.
 */
package com.fenritec.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenritec.app.App;
import com.fenritec.app.network.NetBaseCallBack;
import com.fenritec.app.network.NetObserver;
import com.fenritec.app.utils.ToastUtil;
import com.fenritec.apptheme.base.FixReusedFragment;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;

import io.reactivex.Observable;

public abstract class BaseFragment extends FixReusedFragment implements ClassObserver {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered here and removed in onDestroyView, so updates arrive only
        // while the fragment has a view.
        ClassConcrete.getInstance().addObserver(this);
    }

    @Override
    public boolean onDataUpdate(int type, Object data) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ClassConcrete.getInstance().removeObserver(this);
        App.getInstance().stopNetRequest(this);
    }

    @Override
    public void postDataUpdate(int type, Object object) {
        // Posts use getContext(), which is null when the fragment is not attached.
        ClassConcrete.getInstance().postDataUpdate(getContext(), type, object);
    }

    @Override
    public boolean postDataUpdate(Intent intent) {
        return ClassConcrete.getInstance().postDataUpdate(getContext(), intent);
    }

    /* ----------网络---------- start*/

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback) {
        // The same default chain as BaseActivity: a progress dialog is shown, it cannot be
        // cancelled, and error toasts are on.
        return http(flowable, netStatusCallback,  true);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean showProgressDialog) {
        return http(flowable, netStatusCallback, false, showProgressDialog);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean progressCancle, boolean showProgressDialog) {
        return http(flowable, netStatusCallback, progressCancle, showProgressDialog, true);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean progressCancle, boolean showProgressDialog, boolean showNetErrorToast) {
        if (flowable == null) {
            ToastUtil.show("无效的网络请求");
            return null;
        }
        // The fragment itself is the request tag, which is how App.stopNetRequest(this) can later
        // find these requests.
        NetObserver mObserver = new NetObserver(this, flowable, netStatusCallback, progressCancle, showProgressDialog, showNetErrorToast);
        App.getInstance().getDisposableList().add(mObserver);
        // The observable is subscribed here directly, not through NetObserver.startRequest as in
        // BaseActivity.
        flowable.subscribe(mObserver);
        return mObserver;
    }

    @Nullable
    public BaseLogicActivity getLogicActivity() {
        // Returns null when the fragment is not attached. The cast throws if the host activity is
        // not a BaseLogicActivity.
        return ((BaseLogicActivity) getActivity());
    }

    /* ------------网络------------ end */
}
