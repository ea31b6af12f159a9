/*
 * Push link for MIUI devices. On MIUI it registers with MiPush, binds accounts and subscribes
 * topics through MiPushClient; on other devices it hands each call to mNext. Tokens follow the
 * chain rule: stored here only on MIUI, always forwarded, and read back from here first when
 * non-empty.
 */
package com.fenritec.app.impl.push;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.fenritec.app.App;
import com.fenritec.app.intf.IPushChain;
import com.fenritec.app.manger.AppPushManager;
import com.fenritec.lib.helper.RomHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushChain extends IPushChain {
    private static MiPushChain mInstance;
    /**
     * Lazy singleton; its lock is AppPushManager.class, not this class.
     */
    public static MiPushChain getInstance(){
        if(mInstance==null){
            synchronized (AppPushManager.class){
                if(mInstance==null){
                    mInstance=new MiPushChain();
                }
            }
        }
        return mInstance;
    }

    private String mRegToken;
    @Override
    public void setRegToken(String regToken) {

        if(isSupport(App.getInstance())){
            mRegToken=regToken;
        }
        mNext.setRegToken(regToken);
    }

    @Override
    public Boolean isSupport(Application application){
        // MIUI check from RomHelper only; the application parameter is unused.
        return RomHelper.getInstance().getRomType()== RomHelper.ROM.MIUI;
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
     * Same rule as HWPushChain: "app:pushservice" is accepted and "app:web" is not.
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
        // On MIUI the answer is only the process check; the chain stops here and MiPush is set up
        // later in registerPush.
        if(isSupport(application)){
            return isSupportProcess(processName);
        }
        return mNext.init(application,debug,processName);
    }

    /**
     * 注册
     */
    @Override
    public boolean registerPush(final Application application){
        if(isSupport(application)){
            openLog(application);
            // Returning true stops the chain, so later links do not register as well.
            MiPushClient.registerPush(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            return  true;
        }
        return  mNext.registerPush(application);
    }

    /**
     * 解注册
     */
    @Override
    public boolean unregisterPush(Application application){

        if(isSupport(application)){
            // Unlike the other calls, unregistering goes on to mNext even on MIUI, and mNext's
            // result is returned.
            MiPushClient.unregisterPush(application);
        }

        return mNext.unregisterPush(application);
    }

    @Override
    public String getRegToken() {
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
        if(isSupport(application)){
            // The account is bound as the MiPush user account; the null argument is the optional
            // category.
            MiPushClient.setUserAccount(application, account, null);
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
            MiPushClient.unsetUserAccount(application, account, null);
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
            // Tags map to MiPush topics. deleteTag unsubscribes and setTag subscribes, each with a
            // null category.
            MiPushClient.unsubscribe(application, tag, null);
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
            MiPushClient.subscribe(application, tag, null);
            return  true;
        }
        return  mNext.setTag(application,tag);
    }

    @Override
    public boolean onActivityCreate(Application app,Activity activity){

        // Nothing is done per activity on MIUI; returning true keeps later links from running
        // onActivityCreate.
        if(isSupport(app)){
            return  true;
        }

        return  mNext.onActivityCreate(app,activity);
    }

    private void openLog(Application application){
    }
}
