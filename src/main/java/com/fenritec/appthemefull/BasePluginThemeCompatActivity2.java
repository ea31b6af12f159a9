/*
 * Base activity whose lifecycle, theme, status bar, dialog and permission handling is handed to an
 * ActivityChainHelper built from four chains in onCreate. The helper's pre-create step runs before
 * the framework's onCreate and its created step after; then the layout from getLayoutId is
 * installed and initView runs for the helper and then the subclass. It also keeps at most one
 * loading dialog, always created on the main thread with an optional dismiss listener, and posts
 * data updates through the instance returned by ClassConcrete.getInstance().
 */
package com.fenritec.appthemefull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.appremote.impl.BaseActivityEventChain2;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.ProgressStatusListener;
import com.fenritec.apptheme.impl.ActivityDialogChain;
import com.fenritec.apptheme.impl.ActivityThemeChain;
import com.fenritec.appthemefull.impl.ActivityPermissionChain;
import com.fenritec.appthemefull.utils.AppUtils;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.helper.ActivityChainHelper;
import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.PermissionRequestCallBack;
import com.fenritec.lib.inft.ViewInputListener;

public abstract class BasePluginThemeCompatActivity2 extends AppCompatActivity  implements ClassObserver, IBaseActivity {
    /**
     * Null until onCreate builds it; every lifecycle override after onCreate calls into it.
     */
    private ActivityChainHelper activityChainHelper;
    private ActivityThemeChain activityThemeChain;
    private ActivityDialogChain activityDialogChain;
    private ActivityPermissionChain activityPermissionChain;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These must be built before preCreate, which runs before super.onCreate; keeping the
        // three chains in fields lets the dialog, status bar and permission methods reach the same
        // objects the helper holds.
        activityThemeChain = new ActivityThemeChain();
        activityDialogChain = new ActivityDialogChain();
        activityPermissionChain = new ActivityPermissionChain();
        BaseActivityEventChain2 baseActivityEventChain = new BaseActivityEventChain2(this);
        activityChainHelper = new ActivityChainHelper(baseActivityEventChain, activityThemeChain,
                activityDialogChain, activityPermissionChain);
        activityChainHelper.init(this);
        activityChainHelper.preCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        activityChainHelper.onCreated(savedInstanceState);

        int layoutId = getLayoutId();

        // A zero id sets no content at all; a non-zero id is offered to the helper first and set
        // directly only when the helper returns false.
        if (layoutId != 0 && !activityChainHelper.setContentView(layoutId)) {
            setContentView(layoutId);
        }

        // The helper's initView runs before the subclass's initView.
        activityChainHelper.initView(savedInstanceState);
        initView(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        // The helper is told first, then the framework callback runs; the same order holds in the
        // other lifecycle overrides.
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

    @Override
    public void setStatusBarRes(int statusColor) {
        // Goes through the status bar helper held by the theme chain.
        activityThemeChain.getStatBarChainHelper().setStatusBarRes(statusColor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // After the framework call, the permission chain receives the same result to complete
        // requests made by startRequestPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityPermissionChain.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showOkDialog(String title, String message) {
        showOkDialog(title, message, null);
    }

    @Override
    public void showMsgDialog(String title, String message, String btnText, DialogMsgListener listener) {
        activityDialogChain.showMsgDialog(title, message, btnText, listener);
    }

    @Override
    public void showInputDialog(String title, String inputText, String inputHint, ViewInputListener listener) {
        activityDialogChain.showInputDialog(title, inputText, inputHint, listener);
    }

    @Override
    public void showOkDialog(String title, String message, DialogMsgListener listener) {
        activityDialogChain.showOkDialog(title, message, listener);
    }

    public boolean hasPermission(String[] permissions) {
        // True only when getRejectPermission returns null or an empty string.
        return TextUtils.isEmpty(AppUtils.getRejectPermission(this, permissions));
    }

    @Override
    public void startRequestPermission(String[] permissions, boolean showRationale,
                                       PermissionRequestCallBack back) {
        activityPermissionChain.startRequestPermission(permissions, showRationale, back);
    }


    @Override
    public void showNetCode501OkDialog(String message) {
        // An empty message falls back to a fixed error text; only dismissing does anything, and it
        // finishes the activity.
        showOkDialog("确定", TextUtils.isEmpty(message) ? "系统错误:228" : message,
                new DialogMsgListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }

                    @Override
                    public void onCancel(View v) {
                    }

                    @Override
                    public void onOk(View v) {
                    }
                });
    }

    /**
     * Captured when a loading dialog is created; changing it does not affect a dialog already
     * shown.
     */
    private ProgressStatusListener mListener;

    /**
     * Holds the current loading dialog or null; each show replaces it and each close clears it.
     */
    private Dialog mLoadingDialog;

    /**
     * 显示加载框
     */
    @Override
    public void showProgressDialog() {
        // No tip text, and the dialog can be cancelled by the user.
        showProgressDialog("", true);
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog("", cancelable);
    }

    @Override
    public void showProgressDialog(final String tip, final boolean cancelable) {
        // From a background thread the call is posted to the main looper with the same tip and
        // flag and returns immediately.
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

        // Any dialog already showing is closed first, so two shows leave one dialog.
        closeProgressDialog();
        // 使用自定义dialog
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_net_loading, null);
        // Without a tip, tvTip keeps the layout's own text.
        if (!TextUtils.isEmpty(tip)) {
            TextView tvTip = view.findViewById(R.id.tvTip);
            tvTip.setText(tip);
        }

        mLoadingDialog = new Dialog(this, R.style.appLoadingDialog);
        // The listener fires for any dismiss, whether from closeProgressDialog or a user cancel
        // when cancelable is true.
        if (mListener != null) {
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mListener.onDismiss();
                }
            });
        }
        mLoadingDialog.setContentView(view,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }


    /**
     * 关闭加载框
     */
    @Override
    public void closeProgressDialog() {
        // A background call is reposted to the main looper, even while the activity is finishing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    closeProgressDialog();
                }
            });
            return;
        }

        // Dismisses only a showing dialog but always clears the field, so repeated closes are
        // harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }



    @Override
    public void setProgressStatusListener(ProgressStatusListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onDataUpdate(int dataType, Object updateObject) {
        // Returns false for every data type and object.
        return false;
    }

    @Override
    public void postDataUpdate(int dataType, Object updateObject) {
        // Posts through the ClassConcrete instance with a null first argument.
        ClassConcrete.getInstance().postDataUpdate(null,dataType,updateObject);
    }

    @Override
    public boolean postDataUpdate(Intent intent) {
        return ClassConcrete.getInstance().postDataUpdate(null,intent);
    }
}
