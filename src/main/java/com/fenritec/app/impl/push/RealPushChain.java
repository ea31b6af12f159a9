/*
 * Push link built on Umeng's PushAgent that consults no next link: it supports every device,
 * answers proceed with true and ends interruptToReal with null. init sets up UMConfigure once per
 * instance. It installs a message handler that turns a notification's custom JSON into a page
 * intent, and it registers for a device token that is sent to AppPushManager. Enable, disable,
 * alias and tag calls rely on mPushAgent set there. They report outcomes only through logged
 * callbacks, so each method returns before the SDK answers.
 */
package com.fenritec.app.impl.push;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.czt.util.ChannelUtil;
import com.lizetang.apppush.NotifyManager;
import com.fenritec.app.App;
import com.fenritec.app.conf.AppVarProvider;
import com.fenritec.app.intf.IPushChain;
import com.fenritec.app.manger.ActivityTool;
import com.fenritec.app.manger.AppPushManager;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.JumpPageInfoBean;
import com.fenritec.lib.LogUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.tag.TagManager;

/**
 * 真正的推送组装类，目前实现的是友盟
 */
public class RealPushChain extends IPushChain {

    private PushAgent mPushAgent;
    /**
     * Changed only in the enable and disable success callbacks, so it updates after those calls
     * have returned.
     */
    private boolean isDisable=false;
    /**
     * Holds whatever setRegToken last received, including null or empty; nothing in this class
     * clears it.
     */
    private String mRegToken;

    @Override
    public Boolean isSupport(Application application) {
        return  true;
    }

    @Override
    public Boolean proceed(Application app){
        return  true;
    }
    /**
     * 初始化
     * @param debug
     */
    @Override
    public  boolean  init(Application application,boolean debug,String processName){

        // Outside debug builds, only the push process initializes push, so every other process
        // returns false. In the one app the push SDK has no ":channel" process of its own and
        // runs in the app's process.
        if(!debug&&!processName.endsWith(":channel")&&!processName.equals(application.getPackageName())){
            // Example: in a release build with package "app", process "app:web" returns here,
            // while "app:channel" and "app" carry on.
            return false;//不是调试，也不是channel进程，不初始化
        }
        // Debug builds skip the process test entirely, so every process in them initializes Umeng.
        initUmengPush(application);
        return true;
    }

    /**
     * Per-instance guard: UMConfigure.init runs once, but the handler setup and register call
     * below repeat on every initUmengPush.
     */
    private boolean isUMConfigureInit=false;
    private void initUmengPush(Application application){
        if(!isUMConfigureInit){
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(application), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

            isUMConfigureInit=true;
        }

        // The agent is fetched once and kept; later register, alias and tag calls use this field.
        if(mPushAgent==null){
            //获取消息推送代理示例
            mPushAgent = PushAgent.getInstance(application);
        }
        //关闭IAM的调试
        InAppMessageManager.getInstance(application).setInAppMsgDebugMode(false);
        //消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            // The overrides up to getClickPendingIntent only call super and keep the default
            // behaviour.
            @Override
            public void setPrevMessage(UMessage uMessage) {
                super.setPrevMessage(uMessage);
            }

            @Override
            public void handleMessage(Context context, UMessage msg) {
                super.handleMessage(context, msg);
            }

            /**
             * 通知的展示
             * @param context
             * @param uMessage
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            /**
             * 自定义消息
             * @param context
             * @param uMessage
             */
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
            }

            @Override
            public int getNotificationDefaults(Context context, UMessage uMessage) {
                return super.getNotificationDefaults(context, uMessage);
            }

            @Override
            public PendingIntent getClickPendingIntent(Context context, UMessage uMessage) {

                try{
                    // The custom field is read as JSON page info. A null or malformed payload
                    // either throws or yields null, and the resulting exception is caught below.
                    JumpPageInfoBean jumpPageInfoBean=App.getInstance().getGson().fromJson(uMessage.custom, JumpPageInfoBean.class);
                    // The page type and parameter are mapped to an IntentBean, which ActivityTool
                    // turns into a launchable Intent.
                    IntentBean intentBean=AppVarProvider.getInstance().getIntentComment(jumpPageInfoBean.pageTypeInfo,jumpPageInfoBean.pageTypeParam);
                    Intent intent= ActivityTool.getInstance().getAutoIntent(intentBean);
                    return NotifyManager.getInstance().getPendingIntent(context, intent, false);
                }catch (Exception ex){
                    // Any failure while building the intent is logged, and the SDK's default click
                    // intent is used instead.
                    LogUtil.e(Log.getStackTraceString(ex));
                }
                return super.getClickPendingIntent(context, uMessage);
            }
        };

        mPushAgent.setMessageHandler(messageHandler);


        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token goes to AppPushManager rather than being stored here; it reaches
                // mRegToken only through setRegToken.
                AppPushManager.getInstance().setRegToken(deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
                // Failure is only logged; no retry is made and mRegToken stays as it was.
                LogUtil.showLog("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }

    /**
     * 注册
     */
    @Override
    public boolean registerPush(Application application) {
        // The outcome arrives in the callback: isDisable flips only in onSuccess, and this method
        // answers false before that.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtil.showLog("enable");
                isDisable=false;
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.showLog("onFailure:" + s + "," + s1);
            }
        });
        return false;
    }

    /**
     * 反注册
     */
    @Override
    public boolean unregisterPush(Application application) {
        // Works the same way but returns true; a failed disable leaves isDisable unchanged.
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                isDisable=true;
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.showLog("onFailure:" + s + "," + s1);
            }
        });
        return  true;
    }

    @Override
    public void setRegToken(String regToken) {

        mRegToken=regToken;
    }

    /**
     * 获取注册的Token
     */
    @Override
    public String getRegToken() {
        // No fallback: returns null until a token has been set.
        return mRegToken;
    }

    /**
     * 登录
     */
    @Override
    public  boolean onUserLogin(Application application,final String account){
        //判断是否在主线程
        if(Looper.myLooper() != Looper.getMainLooper()){
            //不在主线程时，切到主线程执行
            App.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onUserLoginOnMainThread(account);
                }
            });
        }else {
            // On the main thread the alias is added directly. Otherwise it is posted there, and
            // true is returned before it runs.
            onUserLoginOnMainThread(account);
        }

        return  true;
    }
    private void onUserLoginOnMainThread(String account){
        // The account is added as an alias of type "account"; the result is only logged, never
        // returned.
        mPushAgent.addAlias(account, "account", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.showLog("onUserLogin:" + message);
            }
        });
    }
    /**
     * 登出
     */
    @Override
    public  boolean onUserLogout(Application application,final String account){

        //判断是否在主线程
        if(Looper.myLooper() != Looper.getMainLooper()){
            //不在主线程时，切到主线程执行
            App.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onUserLogoutOnMainThread(account);
                }
            });
        }else {
            onUserLogoutOnMainThread(account);
        }

        return  true;
    }

    private void onUserLogoutOnMainThread(String account){
        // Removes the same "account" alias type that onUserLoginOnMainThread added; success or
        // failure is only logged.
        mPushAgent.deleteAlias(account, "account", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.showLog("onUserLogout:"+message);
            }
        });
    }
    /**
     * 注销tag
     * @param tag
     */
    @Override
    public  boolean deleteTag(Application application,String tag){

        // Deletion is sent for this one tag, and true is returned before the callback reports
        // result.msg.
        mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack(){
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtil.showLog("deleteTags:"+result.msg);
            }
        }, tag);

        return  true;
    }
    /**
     * 设置tag
     * @param tag
     */
    @Override
    public  boolean setTag(Application application,String tag){

        // Adds one tag with the same send-then-log pattern as deleteTag.
        mPushAgent.getTagManager().addTags(new TagManager.TCallBack(){
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtil.showLog("setTag:"+result.msg);
            }
        }, tag);

        return  true;
    }

    @Override
    public boolean onActivityCreate(Application app,Activity activity){

        // Calls PushAgent.getInstance on the activity rather than using mPushAgent, so this call
        // does not depend on initUmengPush having run.
        PushAgent.getInstance(activity).onAppStart();

        return  true;
    }

    @Override
    public IPushChain interruptToReal() {
        // Returns null instead of consulting a next link, unlike HWPushChain and MiPushChain.
        return null;
    }
}
