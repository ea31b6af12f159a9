/*
 * Fragment base that joins the SunHermes cross-process hub: it registers itself as a callable
 * object once its activity is created and unregisters in onDestroy, and while its view exists it
 * observes the IClassConcrete instance reached through SunHermes. Updates it posts go to that same
 * instance with a null context, and incoming updates reach onDataUpdate, which ignores them unless
 * a subclass overrides it.
 */
package com.fenritec.apptheme.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenritec.appremote.intf.IClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.appremote.intf.IBaseActivity;
import com.soltezo.hermes.core.SunHermes;

/**
 * BaseCallFragment<br>
 * 基础跨进程回调枢纽
 */
@Deprecated
public class BaseCallFragment extends FixReusedFragment implements ClassObserver {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// super runs first, so FixReusedFragment has already called initView or onViewReused
		// before the fragment is registered.
		super.onActivityCreated(savedInstanceState);
		SunHermes.getDefault().registerCallableObject(this);
	}

	@Override
	public void onDestroy() {
		SunHermes.getDefault().unregisterCallableObject(this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		//addObserver
		SunHermes.getDefault().getInstance(IClassConcrete.class).addObserver(this);
		// Added before super here and removed before super in onDestroyView, so the observer spans
		// the view's lifetime and is added again for each recreated view.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		//移除observer
		SunHermes.getDefault().getInstance(IClassConcrete.class).removeObserver(this);
		super.onDestroyView();
	}

	@Override
	public void postDataUpdate(int updateType, Object data) {
		SunHermes.getDefault().getInstance(IClassConcrete.class).postDataUpdate(null, updateType, data);
	}

	@Override
	public boolean postDataUpdate(Intent intent) {
		boolean ret = SunHermes.getDefault().getInstance(IClassConcrete.class).postDataUpdate(null, intent);
		return ret;
	}

	@Override
	public boolean onDataUpdate(int updateType, Object data) {
		// Reports false for every update until a subclass overrides this.
		return false;
	}

	public IBaseActivity getLogicActivity(){
		FragmentActivity activity = getActivity();
		if(activity==null) return null;
		// Returns null when the fragment is detached or its host has no dialogs of its own.
		return activity instanceof IBaseActivity ? (IBaseActivity) activity : null;
	}

	public int getLayoutId(){
		return 0;
	}
}
