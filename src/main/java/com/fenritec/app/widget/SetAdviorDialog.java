/*
 * A dialog with two buttons for setting the advisor IM account. btnGet asks the server to generate
 * an account, and on success the returned string is sent on through setMyAdvisor. btnSet opens the
 * activity's input dialog and sends the typed text through the same setMyAdvisor call. Both
 * requests report back to this object, and onNetSuccess tells them apart by comparing the finished
 * observable with the stored fields. After setMyAdvisor succeeds, it posts SET_Advisor_Success and
 * dismisses the dialog. The context must be a BaseLogicActivity.
 */
package com.fenritec.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;

import com.fenritec.app.R;
import com.fenritec.app.api.ApiService;
import com.fenritec.app.base.BaseLogicActivity;
import com.fenritec.app.base.base.BaseMapBean;
import com.fenritec.app.conf.PushAction;
import com.fenritec.app.network.NetBaseCallBack;
import com.fenritec.app.network.NetObserver;
import com.fenritec.app.network.RetrofitClient;
import com.fenritec.lib.inft.ViewInputListener;

import io.reactivex.Observable;

/**
 * 设置顾问IM账号弹窗
 */
public class SetAdviorDialog extends Dialog implements View.OnClickListener, NetBaseCallBack {
    /**
     * Kept so onNetSuccess can tell by identity which request has finished.
     */
    private Observable genAccountObservable;
    private Observable setMyAdvisorObservable;

    private BaseLogicActivity activity;

    public SetAdviorDialog(Context context) {
        // Uses the bottom_dialog style when no theme is given.
        super(context, R.style.bottom_dialog);
        init(context);
    }

    public SetAdviorDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public SetAdviorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // Throws ClassCastException unless the context is a BaseLogicActivity.
        activity = (BaseLogicActivity) context;
        setContentView(R.layout.dialog_seradvior);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width; the height comes from the x354 dimension resource.
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.x354);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        findViewById(R.id.btnGet).setOnClickListener(this);
        findViewById(R.id.btnSet).setOnClickListener(this);
    }


    public static BottomDialog show(Context context) {
        return show(context, null);
    }

    /**
     * Builds, shows and returns a BottomDialog with the bottom_dialog style rather than an
     * instance of this class.
     */
    public static BottomDialog show(Context context, OnAddressSelectedListener listener) {
        final BottomDialog dialog = new BottomDialog(context, R.style.bottom_dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnGet:
                // Each click stores a new observable, so a result from an earlier request no
                // longer matches the field.
                genAccountObservable = RetrofitClient.api(activity).create(ApiService.class).genAdvisorAccount();
                new NetObserver(activity, genAccountObservable, this).startRequest();
                break;
            case R.id.btnSet:
                // The second argument of onInput carries the typed account, which goes straight to
                // setAdviorAccount.
                activity.showInputDialog("输入顾问IM账号", "", "", new ViewInputListener() {
                    @Override
                    public void onInput(View view, String pwd) {
                        setAdviorAccount(pwd);
                    }

                    @Override
                    public void onInputCancel(View view) {

                    }
                });
                break;
        }
    }

    private void setAdviorAccount(String account) {
        setMyAdvisorObservable = RetrofitClient.api(activity).create(ApiService.class).setMyAdvisor(account);
        new NetObserver(activity, setMyAdvisorObservable, this, true, true, true).startRequest();
    }


    @Override
    public void onNetSuccess(Observable requestObservable, Object data) throws Exception {
        // Two separate ifs check the same observable against each stored field; only one can
        // match.
        if (requestObservable == setMyAdvisorObservable) {
            activity.postDataUpdate(PushAction.SET_Advisor_Success, null);
            dismiss();
        }
        if (requestObservable == genAccountObservable) {
            // The generated account is read as a String from the BaseMapBean data field, which
            // starts the setMyAdvisor request.
            BaseMapBean getBean = (BaseMapBean) data;
            setAdviorAccount((String) getBean.data);
        }

    }

    /**
     * Does nothing, so the dialog stays open after a failed request.
     */
    @Override
    public void onNetError(Observable requestObservable, Throwable throwable) {

    }

}
