/*
 * Drives the plugin activity lifecycle through two chains, one for theme and one for dialog,
 * wrapped in an ActivityChainHelper. onCreate builds the chains and fires the helper hooks in a
 * fixed order around super.onCreate and setContentView. Later lifecycle callbacks run the helper
 * before super, and the public helpers delegate to the chains.
 */
package com.fenritec.apptheme;

import android.os.Bundle;

import com.fenritec.apptheme.dialog.AnMsgDialog;
import com.fenritec.apptheme.dialog.AppInputDialog;
import com.fenritec.apptheme.impl.ActivityDialogChain;
import com.fenritec.apptheme.impl.ActivityThemeChain;
import com.fenritec.lib.helper.ActivityChainHelper;
import com.fenritec.lib.inft.IActivityChain;
import com.qihoo360.replugin.loader.a.PluginActivity;

public abstract class BasePluginThemeActivity extends PluginActivity {

    private ActivityChainHelper activityChainHelper;
    private ActivityThemeChain activityThemeChain;

    private ActivityDialogChain activityDialogChain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chains exist only from here on, so setStatusBarRes and the dialog methods must not
        // be called before onCreate.
        activityThemeChain = new ActivityThemeChain();
        activityDialogChain = new ActivityDialogChain();
        activityChainHelper = new ActivityChainHelper(new IActivityChain[]{activityThemeChain, activityDialogChain});
        activityChainHelper.init(this);
        // preCreate runs before super.onCreate so the chains can act before the activity is
        // created.
        activityChainHelper.preCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        activityChainHelper.onCreated(savedInstanceState);

        // getLayoutId is called twice, and returning 0 skips setContentView so the subclass can
        // set its own content.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        // The chain initView runs after the content view exists and before the subclass initView.
        activityChainHelper.initView(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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
     * 获取布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化子类的View
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 设置状态栏图片资源
     */
    public void setStatusBarRes(int statusBarRes) {
        // Delegates to the theme chain's status-bar helper.
        activityThemeChain.getStatBarChainHelper().setStatusBarRes(statusBarRes);
    }

    /**
     * 显示消息窗口
     */
    public void showMsgDialog(String contentMsg, String okMsg, String cancelMsg, AnMsgDialog.MsgListener msgListener) {
        activityDialogChain.showMsgDialog(contentMsg, okMsg, cancelMsg, msgListener);
    }

    /**
     * 显示输入窗口
     */
    public void showInputDialog(String preInput, String hintMsg, String okMsg, AppInputDialog.InputListener inputListener) {
        activityDialogChain.showInputDialog(preInput, hintMsg, okMsg, inputListener);
    }

    /**
     * 显示确定窗口
     */
    public void showOkDialog(String contentMsg, String okMsg, AnMsgDialog.MsgListener msgListener) {
        activityDialogChain.showOkDialog(contentMsg, okMsg, msgListener);
    }
}
