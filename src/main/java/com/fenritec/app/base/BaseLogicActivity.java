/*
 * Activity layer that sends message, input and OK dialogs to the dialog chain built by
 * BaseActivity. It must be used after onCreate, which is when that chain is created.
 */
package com.fenritec.app.base;

import android.text.TextUtils;
import android.view.View;

import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.ViewInputListener;

public abstract class BaseLogicActivity extends BaseActivity {

    @Override
    public void showMsgDialog(String title, String msg, String okTip, DialogMsgListener listener) {
        getActivityDialogChain().showMsgDialog(title,msg,okTip,listener);
    }

    @Override
    public void showInputDialog(String title, String hint, String okTip,ViewInputListener listener) {
        getActivityDialogChain().showInputDialog(title, hint,okTip, listener);
    }

    @Override
    public void showOkDialog(String t1, String t2, DialogMsgListener onOkListener) {
        getActivityDialogChain().showOkDialog(t1,t2,onOkListener);
    }

    @Override
    public void showOkDialog(String t1, String t2) {
        // Passes a null listener, so nothing runs when this dialog is dismissed.
        getActivityDialogChain().showOkDialog(t1,t2,null);
    }
    @Override
    public void showNetCode501OkDialog(String message) {
        // An empty or null message is replaced by a fixed error text. Dismissing the dialog
        // finishes the activity, and the OK and cancel handlers do nothing.
        showOkDialog("确定", TextUtils.isEmpty(message)?"系统错误:228":message, new DialogMsgListener() {
            @Override
            public void onDismiss() {
                finish();
            }

            @Override
            public void onOk(View v) {
            }

            @Override
            public void onCancel(View v) {
            }
        });
    }
}
