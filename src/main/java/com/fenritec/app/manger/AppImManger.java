/*
 * Eagerly created singleton that sets up the IM SDK once and tracks whether the user is logged
 * into it. initIm configures the SDK and builds a user config whose status listener clears the
 * login flag, then passes that config through the refresh, friendship, group and message event
 * helpers. login initializes on a worker thread, then posts the SDK login with the stored chat
 * account and signature. The callbacks update the flag, notify the caller and publish login or
 * logout through ClassConcrete.
 */
package com.fenritec.app.manger;

import android.content.Context;

import com.fenritec.app.App;
import com.fenritec.app.base.ClassConcrete;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.conf.PushAction;
import com.fenritec.app.intf.ActionFinishListener;
import com.fenritec.lib.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

public class AppImManger {

    private boolean mIsChatInited;
    private boolean mIsChatLogin;

    private static AppImManger instance = new AppImManger();

    public static AppImManger getInstance() {
        return instance;
    }

    public void initIm(Context context) {
        // Guarded by mIsChatInited, so repeated calls from login reuse the first setup; the flag
        // is set only after the config is installed.
        if (mIsChatInited) {
            return;
        }
        TIMSdkConfig timSdkConfig = new TIMSdkConfig(0 /* IM SDK AppID */);
        timSdkConfig.enableLogPrint(false)
                .setLogLevel(TIMLogLevel.OFF);
        TIMManager.getInstance().init(context, timSdkConfig);
        TIMUserConfig timUserConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        mIsChatLogin = false;
                    }

                    @Override
                    public void onUserSigExpired() {
                        mIsChatLogin = false;
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected(int code, String desc) {

                    }

                    @Override
                    public void onWifiNeedAuth(String name) {

                    }
                });

        // Each helper takes a config and returns one that is handed to the next helper, and only
        // the last result is installed; RefreshEvent's result is discarded, and FriendshipEvent
        // receives the original object.
        RefreshEvent.getInstance().init(timUserConfig);
        TIMUserConfig timUserConfig2 = FriendshipEvent.getInstance().init(timUserConfig);
        TIMUserConfig timUserConfig3 = GroupEvent.getInstance().init(timUserConfig2);
        TIMUserConfig timUserConfig4 = MessageEvent.getInstance().init(timUserConfig3);

        TIMManager.getInstance().setUserConfig(timUserConfig4);
        mIsChatInited = true;
    }

    public void logout(){
        TIMManager.getInstance().logout(new AppLogoutCallBack());
    }

    public boolean isImLogin(){
        return mIsChatLogin;
    }

    public void login(final ActionFinishListener listener) {
        // When already logged in, the listener is told the action is done without contacting the
        // SDK.
        if(mIsChatLogin){
            if(listener!=null){
                listener.onActionDone();
            }
            return;
        }
        final LoginInfoEntity AccountInfo = AppDataManger.getInstance().getLoginInfo();
        // With no stored account info the login fails at once with code 1 and "no login".
        if(AccountInfo == null){
            if(listener!=null){
                listener.onActionFail(1,"no login");
            }
            return;
        }
        // SDK initialization runs on the executor, and the login call is queued through App.post
        // only after initIm has returned, so the SDK is set up before login.
        App.getInstance().executeThread(new Runnable() {
            @Override
            public void run() {
                initIm(App.getInstance());
                App.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        TIMManager.getInstance().login(
                                AccountInfo.getChatAccount(),
                                AccountInfo.chatSign,
                                new AppLoginCallBack(listener));
                    }
                });
            }
        });
    }

    class AppLoginCallBack implements TIMCallBack {

        private ActionFinishListener actionFinishListener;

        public AppLoginCallBack(ActionFinishListener actionFinishListener){
            this.actionFinishListener = actionFinishListener;
        }

        @Override
        public void onError(int code, String desc) {
            LogUtil.showLog(new StringBuilder("IM登录失败:").append(code).append("-").append(desc).toString());
            if(actionFinishListener!=null){
                actionFinishListener.onActionFail(code,desc);
            }
            mIsChatLogin = false;
        }

        @Override
        public void onSuccess() {
            // The flag is set before the listener runs, so isImLogin() already returns true inside
            // onActionDone.
            mIsChatLogin = true;
            if(actionFinishListener!=null){
                actionFinishListener.onActionDone();
            }
            ClassConcrete.getInstance().postDataUpdate(App.getInstance(),PushAction.IMLOGINSUCCESS,null);
        }
    }

    class AppLogoutCallBack implements TIMCallBack {

        @Override
        public void onError(int code, String desc) {
            // A failed logout only logs; the login flag stays as it was.
            LogUtil.showLog(new StringBuilder("IM登出失败:").append(code).append("-").append(desc).toString());
        }

        @Override
        public void onSuccess() {
            mIsChatLogin = false;
            ClassConcrete.getInstance().postDataUpdate(App.getInstance(),PushAction.IMLOGOUT,null);
        }
    }

}
