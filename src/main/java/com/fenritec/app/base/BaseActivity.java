/*
 * Base activity that assembles the theme, dialog, push and event chains and drives them from each
 * lifecycle callback. It inflates the subclass layout and offers loading-dialog helpers. It starts
 * network requests through NetObserver objects kept in an app-wide list, and on destroy it
 * disposes every request tagged with this activity. A static flag shared by all activities records
 * whether the app is in the foreground. It is set on resume and cleared on stop once the app has
 * left the foreground.
 */
package com.fenritec.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.app.App;
import com.fenritec.app.R;
import com.fenritec.app.impl.AppPushActivityChain;
import com.fenritec.app.manger.AppDataManger;
import com.fenritec.app.network.NetBaseCallBack;
import com.fenritec.app.network.NetObserver;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.app.utils.ToastUtil;
import com.fenritec.appremote.impl.BaseActivityEventChain2;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.ProgressStatusListener;
import com.fenritec.apptheme.impl.ActivityDialogChain;
import com.fenritec.apptheme.impl.ActivityThemeChain;
import com.fenritec.lib.base.ClassConcrete;
import com.fenritec.lib.base.ClassObserver;
import com.fenritec.lib.helper.ActivityChainHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements ClassObserver, IBaseActivity {

    public boolean fromPush;

    private ActivityThemeChain activityThemeChain;
    private ActivityDialogChain activityDialogChain;
    private ActivityChainHelper activityChainHelper;
    /**
     * Static, so one activity resuming or stopping changes the value every other activity sees.
     */
    private static boolean appIsInForground = false;//判断app是否切入后台,由所有activity共享数据
    private Dialog loadingDialog;

    private ProgressStatusListener mlistener;
    public BaseActivity() {
        // Registration happens at construction, before onCreate, so onDataUpdate can receive posts
        // from the first moment.
        ClassConcrete.getInstance().addObserver(this);
    }

    @Override
    public boolean onDataUpdate(int what, Object data) {
        return false;
    }

    public ActivityDialogChain getActivityDialogChain() {
        return activityDialogChain;
    }

    @Override
    public void setStatusBarRes(int bgRes) {
        if (activityThemeChain != null) {
            activityThemeChain.getStatBarChainHelper().setStatusBarRes(bgRes);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All chains are built before super.onCreate so that both preCreateActivity and the
        // chains' preCreate hooks run before the framework sets up the activity.
        activityThemeChain = new ActivityThemeChain();

        activityDialogChain = new ActivityDialogChain();

        appPushActivityChain = new AppPushActivityChain();
        BaseActivityEventChain2 baseActivityEventChain = new BaseActivityEventChain2(this);

        activityChainHelper = new ActivityChainHelper(appPushActivityChain, activityThemeChain, activityDialogChain, baseActivityEventChain);

        activityChainHelper.init(this);
        preCreateActivity(savedInstanceState);

        activityChainHelper.preCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        activityChainHelper.onCreated(savedInstanceState);
        int id = getLayoutId();
        // A layout id of 0 means the subclass builds its own views. Otherwise the chain helper
        // gets the first chance to set the content, and the activity sets it directly only when
        // the helper returns false.
        if (id != 0 && !activityChainHelper.setContentView(id)) {
            setContentView(id);
        }
        activityChainHelper.initView(savedInstanceState);
        initView(savedInstanceState);
    }

    public void preCreateActivity(@Nullable Bundle savedInstanceState) {
    }


    @Override
    protected void onDestroy() {
        activityChainHelper.onDestroy();
        List<Disposable> list = App.getInstance().getDisposableList();
        // The loop removes only entries whose request tag is this activity. The i-- keeps the
        // index on the element that shifted down: for [A(this), B(other)], A is removed at i=0, i
        // becomes -1 and then 0, so B is checked next.
        for (int i=0; i < list.size(); i++) {
            NetObserver netObserver = (NetObserver) list.get(i);
            if(netObserver != null && netObserver.getRequestTag() == this.getActivity()){
                if(!netObserver.isDisposed()){
                    netObserver.dispose();
                }
                list.remove(netObserver);
                i--;
            }

        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The chain helper and theme chain are cleared only after super.onDestroy, so nothing that
        // runs during teardown sees them as null.
        super.onDestroy();
        activityChainHelper = null;
        activityThemeChain = null;
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle bundle);

    public Activity getActivity() {
        return this;
    }

    /* ----------网络---------- start*/

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback) {
        // The overloads fill in defaults: a progress dialog is shown, it cannot be cancelled, and
        // network errors show a toast.
        return http(flowable, netStatusCallback,  true);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean showProgressDialog) {
        return http(flowable, netStatusCallback, false, showProgressDialog);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean progressCancle, boolean showProgressDialog) {
        return http(flowable, netStatusCallback, progressCancle, showProgressDialog, true);
    }

    public NetObserver http(Observable flowable, NetBaseCallBack netStatusCallback, boolean progressCancle, boolean showProgressDialog, boolean showNetErrorToast) {
        // A null observable only shows a toast and returns null. No observer is created or
        // registered.
        if (flowable == null) {
            ToastUtil.show("无效的网络请求");
            return null;
        }
        NetObserver mObserver = new NetObserver(getActivity(), flowable, netStatusCallback, progressCancle, showProgressDialog, showNetErrorToast);
        return http(mObserver);
    }

    public NetObserver http(NetObserver mObserver) {
        // Adding the observer to the app-wide list is what lets onDestroy find it by its tag and
        // dispose it later.
        App.getInstance().getDisposableList().add(mObserver);
        if (mObserver == null) {
            ToastUtil.show("无效的网络请求");
        } else {
            mObserver.startRequest();
        }
        return mObserver;
    }

    @Override
    public void postDataUpdate(int type, Object object) {
        ClassConcrete.getInstance().postDataUpdate(this, type, object);
    }

    @Override
    public boolean postDataUpdate(Intent intent) {
        return ClassConcrete.getInstance().postDataUpdate(this, intent);
    }

    /* ------------网络------------ end */

    @Override
    protected void onResume() {
        activityChainHelper.onResume();
        super.onResume();
        // The shared flag turns true as soon as any activity resumes.
        if (!appIsInForground) {//切入前台
            appIsInForground = true;
        }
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
        // The flag is cleared only when the app as a whole is no longer in the foreground.
        // Stopping one activity on top of another does not clear it.
        if (!MAppUtil.isAppOnForeground(this)) {

            appIsInForground = false;

            AppDataManger.getInstance().isLogin();

        }
    }

    //当前页面是否由推送打开
    public boolean needCheckAndReturnTabMainActivity() {
        // Returns the fromPush field as set by whoever opened this activity.
        if(fromPush){
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        needCheckAndReturnTabMainActivity();
        super.finish();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("", true);
    }

    @Override
    public void showProgressDialog(boolean cancelAble) {
        showProgressDialog("", cancelAble);
    }

    @Override
    public void showProgressDialog(String tip, boolean cancelAble) {
        try {
            // Any previous dialog is closed first, so at most one loading dialog is held in
            // loadingDialog at a time.
            closeProgressDialog();
            View viewProgress = LayoutInflater.from(this).inflate(R.layout.dialog_net_loading, null);
            // The default overloads pass "", so in that case the layout keeps its own tip text.
            if (!TextUtils.isEmpty(tip)) {
                TextView textView = (TextView) viewProgress.findViewById(com.fenritec.cim.R.id.tvTip);
                textView.setText(tip);
            }

            loadingDialog = new Dialog(this, R.style.appLoadingDialog);
            // The listener is attached only if one was set before this call. Setting it later has
            // no effect on a dialog that is already showing.
            if (null != mlistener){
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mlistener.onDismiss();
                    }
                });
            }
            loadingDialog.setContentView(viewProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog.setCancelable(cancelAble);
            loadingDialog.show();
        } catch (Throwable t) {
            // Any failure while building or showing the dialog is printed and swallowed, so the
            // caller gets neither a dialog nor an exception.
            t.printStackTrace();
        }
    }

    @Override
    public void closeProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing, so the next show always
        // builds a new one.
        loadingDialog = null;
    }

    @Override
    public void setProgressStatusListener(ProgressStatusListener mlistener){
        this.mlistener = mlistener;
    }


    /**
     * Created in onCreate and passed to the chain helper along with the other chains.
     */
    private AppPushActivityChain appPushActivityChain;

}
