/*
 * Fragment base that registers itself with SunHermes as a callable object from onActivityCreated
 * to onDestroy, and observes the in-process ClassConcrete singleton from onViewCreated to
 * onDestroyView. Updates it posts go to that singleton with this fragment's context, which
 * getContext returns as null while the fragment is detached.
 */
package com.fenritec.apptheme.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.appremote.intf.IBaseActivity;
import com.soltezo.hermes.core.SunHermes;

/**
 * BaseCallFragment2<br>
 * 基础跨进程回调枢纽
 */
public class BaseCallFragment2 extends FixReusedFragment implements ClassObserver {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registration follows super, which has already run initView or onViewReused in
		// FixReusedFragment.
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
		ClassConcrete.getInstance().addObserver(this);
		// The observer is added before super and removed before super in onDestroyView, so each
		// recreated view registers it again.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		//移除observer
		ClassConcrete.getInstance().removeObserver(this);
		super.onDestroyView();
	}

	@Override
	public void postDataUpdate(int updateType, Object data) {
		ClassConcrete.getInstance().postDataUpdate(getContext(), updateType, data);
	}

	@Override
	public boolean postDataUpdate(Intent intent) {
		boolean ret = ClassConcrete.getInstance().postDataUpdate(getContext(), intent);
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
