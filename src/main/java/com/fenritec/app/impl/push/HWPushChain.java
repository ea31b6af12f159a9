/*
 * Push link that takes every call on EMUI devices and passes it to mNext on other devices. On EMUI
 * it fetches or deletes the HMS token on a background thread and reports a new token to
 * AppPushManager. Login, logout, tag and activity calls end here without further work. Token
 * storage and lookup also run down the chain, so the first link holding a non-empty token answers
 * getRegToken.
 */
package com.fenritec.app.impl.push;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.fenritec.app.App;
import com.fenritec.app.intf.IPushChain;
import com.fenritec.app.manger.AppPushManager;
import com.fenritec.lib.LogUtil;
import com.fenritec.lib.helper.RomHelper;

public class HWPushChain extends IPushChain {
    private static HWPushChain mInstance;
    /**
     * Lazy singleton using double-checked locking on AppPushManager.class, the same lock object
     * MiPushChain uses.
     */
    public static HWPushChain getInstance(){
        if(mInstance==null){
            synchronized (AppPushManager.class){
                if(mInstance==null){
                    mInstance=new HWPushChain();
                }
            }
        }
        return mInstance;
    }

    private String mRegToken;
    @Override
    public void setRegToken(String regToken) {

        // The token is kept only on EMUI but is always forwarded, so later links record it as
        // well.
        if(isSupport(App.getInstance())){
            mRegToken=regToken;
        }
        mNext.setRegToken(regToken);
    }

    @Override
    public Boolean isSupport(Application application){
        // Decided by ROM type alone; the application argument is not read.
        return RomHelper.getInstance().getRomType()== RomHelper.ROM.EMUI;
    }
    @Override
    public Boolean proceed(Application app){
        if(isSupport(app)){
            return true;
        }
        return mNext.proceed(app);
    }

    @Override
    public IPushChain interruptToReal() {
        return mNext.interruptToReal();
    }

    /**
     * Example: "app" has no colon and passes, "app:pushservice" passes, and "app:web" fails.
     */
    private boolean isSupportProcess(String processName){
        //主进程或者:pushservice进程
        return processName.indexOf(":")<0||processName.endsWith(":pushservice");
    }
    /**
     * 初始化
     * @param debug
     */
    @Override
    public  boolean  init(Application application,boolean debug,String processName){
        // On EMUI the result only says whether this process may run push; no SDK setup happens
        // here and mNext is not called.
        if(isSupport(application)){
            return isSupportProcess(processName);
        }
        return mNext.init(application,debug,processName);
    }

    /**
     * 注册
     */
    @Override
    public boolean registerPush(Application application) {

        if(isSupport(application)){
            //华为SDK请求token是耗时操作，需要放在子线程
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(App.getInstance()).getString("client/app_id");

                        // 参数一：appId；参数二：Token scope，取值为”HCM”
                        String token = HmsInstanceId.getInstance(App.getInstance()).getToken(appId, "HCM");
                        LogUtil.showLog("get token:" + token);

                        // A null or empty token is dropped. A non-empty one goes to AppPushManager
                        // rather than straight into mRegToken.
                        if (!TextUtils.isEmpty(token)) {
                            AppPushManager.getInstance().setRegToken(token);
                        }
                    } catch (Exception e) {
                        // Failures are only logged; registerPush has already returned true and
                        // gets no later signal.
                        LogUtil.showLog("get token failed, " + e);
                    }
                }
            }.start();
            // True means the request was started, not that a token was obtained.
            return true;
        }
        return mNext.registerPush(application);
    }

    /**
     * 反注册
     */
    @Override
    public boolean unregisterPush(Application application) {
        if(isSupport(application)){
            //在子线程删除token
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(App.getInstance()).getString("client/app_id");

                        // mRegToken is not cleared on delete, so getRegToken can still return the
                        // old token.
                        HmsInstanceId.getInstance(App.getInstance()).deleteToken(appId, "HCM");
                        LogUtil.showLog("deleteToken success.");
                    } catch (Exception e) {
                        LogUtil.showLog("deleteToken failed." + e);
                    }
                }
            }.start();
            return true;
        }
        return mNext.unregisterPush(application);
    }

    /**
     * 获取注册的Token
     */
    @Override
    public String getRegToken() {

        // Example: with mRegToken null or "", the call falls through and mNext's answer is
        // returned.
        if(!TextUtils.isEmpty(mRegToken)){
            return mRegToken;
        }
        return mNext.getRegToken();
    }

    /**
     * 登录
     */
    @Override
    public  boolean onUserLogin(Application application,String account){
        // On EMUI the account and tag calls return true without contacting HMS, so no later link
        // handles them.
        if(isSupport(application)){
            return  true;
        }

        return  mNext.onUserLogin(application,account);
    }

    /**
     * 登出
     */
    @Override
    public  boolean onUserLogout(Application application,String account){

        if(isSupport(application)){
            return  true;
        }

        return  mNext.onUserLogout(application,account);
    }
    /**
     * 注销tag
     * @param tag
     */
    @Override
    public  boolean deleteTag(Application application,String tag){
        if(isSupport(application)){
            return  true;
        }
        return  mNext.deleteTag(application,tag);
    }
    /**
     * 设置tag
     * @param tag
     */
    @Override
    public  boolean setTag(Application application,String tag){
        if(isSupport(application)){
            return  true;
        }
        return  mNext.setTag(application,tag);
    }

    @Override
    public boolean onActivityCreate(Application app,Activity activity){

        // Same pattern: on EMUI, activity creation stops here and later links never see it.
        if(isSupport(app)){
            return  true;
        }

        return  mNext.onActivityCreate(app,activity);
    }
}
