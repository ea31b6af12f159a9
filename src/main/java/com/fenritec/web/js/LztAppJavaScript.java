/*
 * Exposes methods to a WebView page's JavaScript through @JavascriptInterface. Each call either
 * starts an Android intent with the held Context or forwards to an interface looked up through
 * SunHermes: toasts, activity navigation, the login check, dialogs and permission requests.
 * saveImage is the only path that keeps state: it registers a permission callback, and once
 * permission is granted it downloads the image on RemoteManager's network pool. The owner should
 * call destroy when the page goes away, so that the last registered callback is unregistered.
 */
package com.fenritec.web.js;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import cn.georgeyang.util.HttpUtil;

import com.fenritec.appremote.RemoteManager;
import com.fenritec.appremote.intf.IActivityTool;
import com.fenritec.appremote.intf.IAppDataManger;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.lib.LibUtils;
import com.fenritec.lib.LogUtil;
import com.fenritec.lib.helper.MapHelper;
import com.fenritec.lib.inft.PermissionRequestCallBack;
import com.fenritec.plugin_pay.OrderPayActivity;
import com.soltezo.hermes.core.SunHermes;

import java.io.File;

public class LztAppJavaScript {
	private Context mContext;
	/**
	 * Holds the callback from the latest saveImage call, so the next call or destroy can
	 * unregister it; it is null until saveImage runs.
	 */
	private PermissionRequestCallBack permissionRequestCallBack;

	public LztAppJavaScript(Context context) {
		this.mContext = context;
	}

	@JavascriptInterface
	public void toast(String str) {
		SunHermes.getDefault().getInstance(IToastManager.class).show(str);
	}

	@JavascriptInterface
	public int getVersionCode() {
		LogUtil.showLog("getVersionCode");
		return LibUtils.getVersionCode(mContext);
	}

	@JavascriptInterface
	public String getLztAppVersion() {
		LogUtil.showLog("getLztAppVersion");
		return LibUtils.getVersion(mContext);
	}

	@JavascriptInterface
	public boolean checkLoginAndContinue() {
		LogUtil.showLog("checkLoginAndContinue");
		return SunHermes.getDefault().getInstance(IAppDataManger.class).checkLoginAndContinue();
	}

	@JavascriptInterface
	public void phoneCall(String phone) {
		LogUtil.showLog("phoneCall");
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed
			// unless the user places it.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			// FLAG_ACTIVITY_NEW_TASK lets the dial screen start when mContext is not an Activity,
			// which Android otherwise refuses.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// If no app can take the intent, the number is shown in a dialog instead, so the user
			// can still dial it by hand.
			SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class)
					.showOkDialog("确定", "请电话联系:" + phone);
		}
	}

	@JavascriptInterface
	public void goCustomerService() {
		SunHermes.getDefault().getInstance(IActivityTool.class).gotoCustomerService();
	}

	@JavascriptInterface
	public void callAskGuest(String orderId) {
		SunHermes.getDefault().getInstance(IActivityTool.class).gotoCustomerService(orderId);
	}

	@JavascriptInterface
	public void orderPay(String orderId, String orderPrice) {
		try {
			Intent intent = new Intent(mContext, OrderPayActivity.class);
			// Both values arrive as strings from JavaScript. A null or non-numeric value makes
			// valueOf throw, and because of the catch below no payment screen opens. The extras
			// are a long and a double, so the receiving screen must read them with those types.
			intent.putExtra("orderId", Long.valueOf(orderId));
			intent.putExtra("orderPrice", Double.valueOf(orderPrice));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void mapGuide(String name, double lng, double lat) {
		// Passes lat before lng, the reverse of the order in which the page supplies them.
		MapHelper.getInstance().mapGuide(mContext, name, lat, lng);
	}

	@JavascriptInterface
	public void newTab(String url, String title) {
		SunHermes.getDefault().getInstance(IActivityTool.class).gotoWebActivity(url, title);
	}

	@JavascriptInterface
	public void saveImage(final String url) {
		// The previous callback is unregistered first, so only one stays registered however often
		// the page calls saveImage.
		if (permissionRequestCallBack != null) {
			SunHermes.getDefault().unregisterCallableObject(permissionRequestCallBack);
		}
		permissionRequestCallBack = new PermissionRequestCallBack() {
			@Override
			public void onPermissionsAllGiven() {
				SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class).showProgressDialog("正在保存", false);
				// The download runs on the network pool, not on the calling thread. The progress
				// dialog is closed in finally, whether the save worked or threw.
				RemoteManager.newInstance().getNetPoolExecutor().execute(new Runnable() {
					@Override
					public void run() {
						try {
							File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							// The file is named by the current time in milliseconds plus .jpg,
							// inside the public DCIM folder.
							file = new File(file, System.currentTimeMillis() + ".jpg");
							HttpUtil.downLoadFileWithContinue(url, file);
							SunHermes.getDefault().getInstance(IToastManager.class).show("保存成功:" + file.getAbsolutePath());
						} catch (Exception e) {
							SunHermes.getDefault().getInstance(IToastManager.class).show("保存失败，请检查网络或权限");
						} finally {
							SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class).closeProgressDialog();
						}
					}
				});
			}

			@Override
			public void onPermissionHasReject(String reject) {

			}
		};
		// The callback acts only once WRITE_EXTERNAL_STORAGE is granted, which writing into the
		// public DCIM folder needs.
		String[] request = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class)
				.startRequestPermission(request, true, permissionRequestCallBack);
	}

	public void destroy() {
		// This guard covers a page that never called saveImage.
		if (permissionRequestCallBack != null) {
			SunHermes.getDefault().unregisterCallableObject(permissionRequestCallBack);
		}
	}
}
