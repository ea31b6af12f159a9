/*
 * Base activity that routes its lifecycle through ActivityChainHelper, built from a
 * BaseActivityEventChain2, a theme chain and a dialog chain, with the helper called at each step
 * of onCreate and before each platform resume, pause, stop and destroy. Subclasses give a layout
 * id and initView. The class also manages a single loading dialog usable from any thread, forwards
 * message and input dialogs to the dialog chain, and sends data updates to the IClassConcrete
 * instance from SunHermes.
 */
package com.fenritec.apptheme.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.appremote.impl.BaseActivityEventChain2;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IClassConcrete;
import com.fenritec.appremote.intf.ProgressStatusListener;
import com.fenritec.apptheme.R;
import com.fenritec.apptheme.impl.ActivityDialogChain;
import com.fenritec.apptheme.impl.ActivityThemeChain;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.helper.ActivityChainHelper;
import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.ViewInputListener;
import com.soltezo.hermes.core.SunHermes;

public abstract class BasePluginThemeActivity2 extends Activity
		implements ClassObserver,IBaseActivity {

	/**
	 * Holds the one loading dialog, or null when none is shown; only the main thread changes it.
	 */
	private Dialog mLoadingDialog;
	private ProgressStatusListener mListener;//加载框关闭时回调


	private ActivityChainHelper activityChainHelper;
	private ActivityThemeChain activityThemeChain;
	private ActivityDialogChain activityDialogChain;


	@Override
	protected void onCreate(Bundle bundle) {
		// Stored in fields because status bar and dialog calls reach them after onCreate.
		this.activityThemeChain=new ActivityThemeChain();
		this.activityDialogChain=new ActivityDialogChain();
		BaseActivityEventChain2 baseActivityEventChain=new BaseActivityEventChain2(this);

		activityChainHelper=new ActivityChainHelper(baseActivityEventChain,activityThemeChain,activityDialogChain);

		activityChainHelper.init(this);

		// Runs before super.onCreate so the chains act before the platform builds the activity;
		// onCreated follows right after it.
		activityChainHelper.preCreate(bundle);

		super.onCreate(bundle);

		activityChainHelper.onCreated(bundle);

		// With a zero id no content view is set here, so only initView can set one.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}

		// The helper initialises its views first, then the subclass, both after the layout is
		// inflated.
		activityChainHelper.initView(bundle);

		initView(bundle);
	}

	@Override
	protected void onDestroy() {
		// Leaves SunHermes before the helper and the platform tear down.
		SunHermes.getDefault().unregisterCallableObject(this);
		activityChainHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		activityChainHelper.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		activityChainHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		activityChainHelper.onStop();
		super.onStop();
	}

	/**
	 * initView
	 */
	public abstract void initView(Bundle bundle);

	/**
	 * getLayoutId
	 * @return
	 */
	public abstract int getLayoutId();


	@Override
	public void setStatusBarRes(int resId) {
		activityThemeChain.getStatBarChainHelper().setStatusBarRes(resId);
	}

	/**
	 * 显示标准提示框
	 */
	public void showOkDialog(String title, String msg) {
		showOkDialog(title, msg, null);
	}

	/**
	 * 显示标准提示框
	 */
	public void showMsgDialog(String title, String tvMsgText, String btnName,
			DialogMsgListener msgListen) {
		activityDialogChain.showMsgDialog(title,tvMsgText,btnName,msgListen);
	}

	/**
	 * 显示输入提示框
	 * @param title 提示框标题
	 * @param tip   编辑框上面文字
	 * @param hint  编辑框提示
	 * @param viewListener   输入回调
	 */
	public void showInputDialog(String title,String tip, String hint, ViewInputListener viewListener) {
		activityDialogChain.showInputDialog(title,tip,hint,viewListener);
	}

	/**
	 * 显示标准提示框
	 */
	public void showOkDialog(String title, String msg, DialogMsgListener listener) {
		activityDialogChain.showOkDialog(title, msg, listener);
	}

	@Override
	public void showNetCode501OkDialog(String msg) {
		// Null or empty msg falls back to fixed text; closing the dialog by any means that fires
		// onDismiss finishes the activity, while onOk and onCancel add nothing.
		showOkDialog("确定",
				TextUtils.isEmpty(msg) ? "系统错误:228" : msg,
				new DialogMsgListener() {
					@Override
					public void onOk(View v) {
					}

					@Override
					public void onCancel(View v) {
					}

					@Override
					public void onDismiss() {
						finish();
					}
				});
	}

	@Override
	public void showProgressDialog() {
		showProgressDialog("", true);
	}

	@Override
	public void showProgressDialog(boolean cancelable) {
		showProgressDialog("", cancelable);
	}

	@Override
	public void showProgressDialog(final String tip,final boolean cancelable) {
		// 检测是不是主线程
		if (Looper.getMainLooper() != Looper.myLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Not shown once the screen is finishing: its window is going.
					if (!isFinishing()) showProgressDialog(tip, cancelable);
				}
			});
			return;
		}
		// Closes any current dialog first, so at most one is ever open.
		closeProgressDialog();
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_net_loading, null);
		// With an empty tip the layout's default text stays.
		if(!TextUtils.isEmpty(tip)){
			TextView tvTip = (TextView) layout.findViewById(R.id.tvTip);
			tvTip.setText(tip);
		}
		mLoadingDialog = new Dialog(this, R.style.appLoadingDialog);
		// Only a listener present now is attached; setting one while the dialog is open has no
		// effect on that dialog.
		if(mListener!=null){
			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mListener.onDismiss();
				}
			});
		}
		mLoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
	}

	@Override
	public void closeProgressDialog() {
		// 检测是不是主线程
		if (Looper.getMainLooper() != Looper.myLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					closeProgressDialog();
				}
			});
			return;
		}

		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Always cleared, whether or not the dialog was showing, so the next show starts from
		// nothing.
		mLoadingDialog = null;
	}

	public void setProgressStatusListener(ProgressStatusListener listener){
		this.mListener = listener;
	}


	@Override
	public void postDataUpdate(int updateType, Object data) {
		// Sends the update with a null context through the SunHermes IClassConcrete instance.
		SunHermes.getDefault().getInstance(IClassConcrete.class).postDataUpdate(null,updateType,data);
	}

	@Override
	public boolean postDataUpdate(Intent intent) {
		boolean ret = SunHermes.getDefault().getInstance(IClassConcrete.class).postDataUpdate(null,intent);
		return ret;
	}

	@Override
	public boolean onDataUpdate(int updateType, Object data) {
		// Reports false for every update until overridden.
		return false;
	}


}
