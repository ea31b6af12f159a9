/*
 * Fragment base that can keep its inflated view across view recreation: when isFixReusedLifeCycle
 * returns true, the first view for a layout id is cached in a SparseArray and handed back by later
 * onCreateView calls. onActivityCreated then calls onViewReused for a cached view or initView for
 * a fresh one. With the default false, every call inflates anew and initView runs each time.
 */
package com.fenritec.apptheme.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用当前Fragment的布局文件必须在整个生命周期中都只能有一个UI实例的场景下(即不需要重新再创建一个UI)<br>
 * 适用于复杂构造且只有一个UI实例的Fragment
 *
 */
public abstract class FixReusedFragment extends LazyFragment {

	private boolean mIsFixReusedInThisLifeCycle;

	//当前fragment生命周期中维护的UI实例
	private SparseArray<View> mFixReusedLifeCycleView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		boolean isFixReusedLifeCycle = isFixReusedLifeCycle();
		View contentView = null;
		if(isFixReusedLifeCycle){
			if(mFixReusedLifeCycleView!=null){
				contentView = mFixReusedLifeCycleView.get(layoutId);
				if(contentView!=null){
					// A view can have only one parent, so it is detached from its old container
					// first; returning it while still parented makes the system's addView throw
					// IllegalStateException.
					ViewGroup viewParent = (ViewGroup) contentView.getParent();
					if(viewParent!=null){
						viewParent.removeView(contentView);
					}
					mIsFixReusedInThisLifeCycle = true;
				}
			}
		}
		if(contentView==null){
			contentView = inflater.inflate(layoutId, container, false);
			if(isFixReusedLifeCycle){
				if(mFixReusedLifeCycleView==null)
					mFixReusedLifeCycleView = new SparseArray<>();
				mFixReusedLifeCycleView.put(layoutId, contentView);
			}
			// Reset on every fresh inflate so that case always leads to initView.
			mIsFixReusedInThisLifeCycle = false;
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(mIsFixReusedInThisLifeCycle){
			onViewReused(savedInstanceState);
		}else{
			initView(savedInstanceState);
		}
	}

	public abstract int getLayoutId();

	/**
	 * 是否一个生命周期内都只有一个UI实例
	 * @return
	 */
	public boolean isFixReusedLifeCycle(){
		return false;
	}

	/**
	 * 第一次进行的初始化
	 */
	public void initView(@Nullable Bundle savedInstanceState) {}

	/**
	 * 调用onCreateView方法复用的初始化
	 */
	public void onViewReused(@Nullable Bundle savedInstanceState) {}
}
