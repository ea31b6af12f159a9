/*
 * Activity chain link that owns the activity's shared dialogs: a text input dialog, and one
 * message dialog used for both the OK-only and the OK/cancel form. It holds the activity between
 * init and onDestroy, and it forwards every lifecycle call to the next link after its own work.
 * Each dialog is created on demand, kept while it exists, and its field is cleared on dismiss so
 * the next call builds a fresh one.
 */
package com.fenritec.apptheme.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenritec.apptheme.R;
import com.fenritec.apptheme.dialog.AnMsgDialog;
import com.fenritec.apptheme.dialog.AppInputDialog;
import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.IActivityChain;
import com.fenritec.lib.inft.ViewInputListener;

/**
 * 实现Activity的对话框
 */

public class ActivityDialogChain extends IActivityChain {

    /**
     * Set by init and cleared by onDestroy; the show methods do nothing while it is null.
     */
    private Activity activity;

    /**
     * 显示通用的输入框
     *
     * @param title    标题
     * @param hint     提示文本
     * @param content  已有文本内容
     * @param listener 回调
     */
    public void showInputDialog(String title, String hint, String content, final ViewInputListener listener) {
        if (activity == null) {
            return;
        }
        // If a dialog still exists, it is shown again as it was built, so the new title, hint,
        // content and listener are ignored.
        if (null == inputDialog) {
            inputDialog = new AppInputDialog(activity, R.style.appDialog,
                    title, hint, content, "确定", "取消");
            inputDialog.setInputListener(listener);
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    inputDialog.dismiss();
                    // Clearing the field lets the next call build a dialog with the new arguments.
                    inputDialog = null;
                }
            });
            inputDialog.setCancelable(true);
            inputDialog.setCanceledOnTouchOutside(true);
        }
        inputDialog.show();
    }

    /**
     * 显示一个通用焦点的对话框,点完以后自动消失
     *
     * @param title    确定按钮文字
     * @param txtTitle 内容
     * @param listener 回调
     */
    public void showOkDialog(String title, String txtTitle, final DialogMsgListener listener) {
        if (activity == null) {
            return;
        }
        // An empty OK label falls back to the default label.
        if (TextUtils.isEmpty(title)) {
            title = "确定";
        }
        if (null == msgDialog) {
            // Passing null as the cancel title makes the dialog use its OK-only layout.
            msgDialog = new AnMsgDialog(activity,
                    R.style.appDialog, null, title, txtTitle);
            msgDialog.setMsgListener(listener);
            msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog.dismiss();
                    msgDialog = null;
                    // AnMsgDialog has already called listener.onDismiss before this listener runs
                }
            });
            msgDialog.setCancelable(true);
            msgDialog.setCanceledOnTouchOutside(true);
        }
        msgDialog.show();
    }

    /**
     * Shared by showOkDialog and showMsgDialog; whichever call built it decides its form until it
     * is dismissed.
     */
    private AnMsgDialog msgDialog;

    private AppInputDialog inputDialog;

    /**
     * 显示消息发布框
     */
    public void showMsgDialog(String title, String cancel, String content, final DialogMsgListener listener) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = "确定";
        }
        if (TextUtils.isEmpty(cancel)) {
            cancel = "取消";
        }
        // A dialog already built by showOkDialog is reused as it is, so it stays OK-only until
        // dismissed.
        if (null == msgDialog) {
            msgDialog = new AnMsgDialog(activity, R.style.appDialog, cancel, title, content);
            msgDialog.setMsgListener(listener);
            msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog.dismiss();
                    msgDialog = null;
                }
            });

            msgDialog.setCancelable(true);
            msgDialog.setCanceledOnTouchOutside(true);
        }
        msgDialog.show();
    }

    @Override
    public void init(Activity activity) {
        // The activity is kept for building dialogs, and the next link receives the same instance.
        this.activity = activity;
        mNext.init(activity);
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        mNext.preCreate(savedInstanceState);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        mNext.onCreated(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mNext.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Closes any dialog still held before the activity reference is dropped.
        if (msgDialog != null) {
            msgDialog.dismiss();
        }
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        activity = null;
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
    public Object proceed(Object o) {
        return mNext.proceed(o);
    }
}
