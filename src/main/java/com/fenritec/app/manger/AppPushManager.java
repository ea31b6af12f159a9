/*
 * Keeps one lazily created push manager that turns account and profile changes into push tags, and
 * turns push payloads into notifications or launch intents. Registration adds app-wide tags. Login
 * and logout swap the per-user attribute tags built by getUserPushTags, along with a signIn tag.
 * Payloads are parsed with the app's Gson into JumpPageInfoBean, resolved to an IntentBean through
 * AppVarProvider, and then to an Intent through ActivityTool.
 */
package com.fenritec.app.manger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lizetang.apppush.NotifyManager;
import com.fenritec.app.App;
import com.fenritec.app.bean.CIMAccountEntity;
import com.fenritec.app.bean.UserInfoEntity;
import com.fenritec.app.conf.AppVarProvider;
import com.fenritec.app.impl.push.HWPushChain;
import com.fenritec.app.impl.push.MiPushChain;
import com.fenritec.app.intf.IPushChain;
import com.fenritec.app.utils.Utils;
import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.JumpPageInfoBean;
import com.fenritec.lib.LibUtils;
import com.fenritec.lib.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPushManager extends AppBasePushManager {
    private static AppPushManager mInstance;


    /**
     * Double-checked lazy creation; the instance gets the MiPushChain and HWPushChain singletons
     * as its chain elements, in that order.
     */
    public static AppPushManager getInstance() {
        if (mInstance == null) {
            synchronized (AppPushManager.class) {
                if (mInstance == null) {
                    mInstance = new AppPushManager(MiPushChain.getInstance(),HWPushChain.getInstance());
                }
            }
        }
        return mInstance;
    }


    @Override
    public boolean registerPush(Application application) {
        // The ALL and version tags are set only when the base registration returns true, but the
        // value returned is always the result of mNext, whatever the base call gave.
        if (super.registerPush(application)) {
            super.setTag(application, "ALL");
            super.setTag(application, "version-" + LibUtils.getVersion(application) );
        }
        return mNext.registerPush(application);
    }



    /**
     * Runs the base logout first, then removes the old profile's attribute tags, then the signIn
     * tag; onUserLogin follows the same order, setting instead of deleting.
     */
    public void onUserLogout(Application application, String userId, UserInfoEntity oldEntity) {
        super.onUserLogout(application, userId);
        updateUserInfo(application, oldEntity, null);
        super.deleteTag(application, "signIn");
    }

    public void onUserLogin(Application application, String userId, UserInfoEntity newEntity) {
        super.onUserLogin(application, userId);
        updateUserInfo(application, null, newEntity);
        super.setTag(application, "signIn");
    }

    public void switchPush(boolean isOpen, Application application, String userId, UserInfoEntity entity) {
        if (isOpen) {
            registerPush(application);
            onUserLogin(application, userId, entity);
        } else {
            unregisterPush(application);
        }
    }

    /**
     * Old tags are deleted before new ones are set, so a tag present in both profiles, such as
     * sex-male when the sex is unchanged, ends up set rather than removed.
     */
    public void updateUserInfo(Application application, @Nullable UserInfoEntity oldEntity, @Nullable UserInfoEntity newEntity) {
        if (oldEntity != null) {
            for (String tag : getUserPushTags(oldEntity)) {//删除旧的用户属性标签
                super.deleteTag(application, tag);
            }
        }
        if (newEntity != null) {
            for (String tag : getUserPushTags(newEntity)) {//设置新的用户属性标签
                super.setTag(application, tag);
            }
        }
    }


    /**
     * Returns an empty set for a null entity; the HashSet drops duplicates, so equal area ids at
     * two levels give a single area tag.
     */
    private Set<String> getUserPushTags(UserInfoEntity entity) {
        Set<String> liveModes = new HashSet<>();
        if (entity == null) {
            return liveModes;
        }
        String sex;
            sex = entity.sex;
            // Any value other than the three known strings, null included, maps to sex-null, so a
            // sex tag is added for every non-null entity.
            if ("男".equals(sex)) {
                sex = "sex-" + "male";
            } else if ("女".equals(sex)) {
                sex = "sex-" + "female";
            }else if ("保密".equals(sex)) {
                sex = "sex-" + "none";
            } else {
                sex = "sex-" + "null" ;
            }
            if(!TextUtils.isEmpty(sex))
                liveModes.add(sex);
        // Each level has its own try block, so a missing address or province only drops that one
        // tag and the later levels are still tried.
        try {
            liveModes.add("area-" + entity.getAddr().getProvince().getAreaid());
        } catch (Exception e) {

        }
        try {
            liveModes.add("area-" + entity.getAddr().getCity().getAreaid());
        } catch (Exception e) {
        }
        try {
            liveModes.add("area-" + entity.getAddr().getArea().getAreaid());
        } catch (Exception e) {
        }
        try {
            // Only birthdays between the epoch and now count. Age is counted in whole 365-day
            // years, so a difference of 946,080,000,000 ms divided by 31,536,000,000 gives age-30.
            if (entity.birthday >= 0 && entity.birthday <= System.currentTimeMillis()) {
                liveModes.add("age-" + (System.currentTimeMillis() - entity.birthday) / ((long) 365 * 24 * 60 * 60 * 1000));
            }
        } catch (Exception e) {
        }
        List<CIMAccountEntity> chatAccountList = entity.getChatAccountList();
        if (!Utils.isEmpty(chatAccountList)) {
            for (CIMAccountEntity accountEntity:chatAccountList){
                Long chatId = accountEntity.id;
                if(chatId == null) continue;
                liveModes.add( "chatId-" + chatId );
            }
        }
        return liveModes;
    }

    public JumpPageInfoBean showPushNotification(Context context,String data)
    {
        try {
           // Parse or display failures are logged and return null; a payload that parses to null
           // also returns null through the null check in the overload below.
           return showPushNotification(context,App.getInstance().getGson().fromJson(data, JumpPageInfoBean.class));
        }catch (Exception ex)
        {
            LogUtil.e(Log.getStackTraceString(ex));
        }
        return null;
    }

    @Nullable
    public Intent getJumpIntent(String data)
    {
        Intent intent = null;
        try
        {
            JumpPageInfoBean jumpPageInfoBean = App.getInstance().getGson().fromJson(data, JumpPageInfoBean.class);
            // If parsing yields null, this field access throws and is caught, so the method
            // returns null instead of an Intent.
            IntentBean intentComment = AppVarProvider.getInstance().getIntentComment(jumpPageInfoBean.pageTypeInfo, jumpPageInfoBean.pageTypeParam);
            intent = ActivityTool.getInstance().getAutoIntent(intentComment);

        }catch (Exception ex)
        {
            LogUtil.e(Log.getStackTraceString(ex));
        }

        return intent;
    }

    public JumpPageInfoBean showPushNotification(Context context,JumpPageInfoBean pushBean)
    {
        if(pushBean == null)
            return null;
        String title = TextUtils.isEmpty(pushBean.title) ? "示例APP" : pushBean.title;
        String content = TextUtils.isEmpty(pushBean.content) ? "您收到一条消息!" : pushBean.content;

        IntentBean intentComment = AppVarProvider.getInstance().getIntentComment(pushBean.pageTypeInfo, pushBean.pageTypeParam);
        Intent intent = ActivityTool.getInstance().getAutoIntent(intentComment);
        NotifyManager.getInstance().showNotification(context, pushBean.pushTime, title, content, intent, false);
        return pushBean;
    }

    private static final String DebugSuffix = "_DEBUG";

    public  AppPushManager(IPushChain... mNexts) {
        super(mNexts);
    }
}
