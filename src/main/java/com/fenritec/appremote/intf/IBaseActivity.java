/*
 * Declares the calls made on the current BaseActivity, looked up dynamically through SunHermes,
 * for dialogs, the status bar, permission requests and progress callbacks. HttpRunnable calls
 * showProgressDialog before a request and closeProgressDialog on both the success and the error
 * path, so the two calls come in pairs when the progress dialog is requested.
 */
package com.fenritec.appremote.intf;

import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.PermissionRequestCallBack;
import com.fenritec.lib.inft.ViewInputListener;
import com.soltezo.hermes.core.annotion.CallableClass;
import com.soltezo.hermes.core.annotion.CallableInstance;

/**
 * Description: 主要对BaseActivity的远程调用接口<br>
 */
@CallableClass(dynamic = true,target = "BaseActivity")
public interface IBaseActivity {


    void showProgressDialog();

    void showProgressDialog(boolean canCancel);

    void showProgressDialog(String msg,boolean canCancel);

    void closeProgressDialog();

    void setStatusBarRes(int statusBarBackground);

    void showMsgDialog(String title,String msg,String retryButtonText,@CallableInstance DialogMsgListener l);

    void showInputDialog(String title,String hint, String content,@CallableInstance ViewInputListener listener);

    void showOkDialog(String title,String msg,@CallableInstance DialogMsgListener l);

    void showOkDialog(String title,String msg);

    /**
     * HttpRunnable shows this dialog for error code 501, only when tips are on and the message is
     * not empty.
     */
    void showNetCode501OkDialog(String msg);

    void setProgressStatusListener(@CallableInstance ProgressStatusListener listener);

    void startRequestPermission(String[] permissions, boolean b, @CallableInstance PermissionRequestCallBack requestPermission);
}
