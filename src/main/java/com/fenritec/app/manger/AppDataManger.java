/*
 * Holds the logged-in user's state as a process-wide singleton built on AppDataMangerBase's cached
 * preference storage. Login and user entities are stored under the ACCOUNT_INFO and USER_INFO keys
 * and read back through getDataByKey; the accessors derive user id, token, chat account, IM
 * accounts and advisor data from them, returning an empty string, null or false when nothing is
 * stored. A session id made of the current time and the device IMEI is persisted together with its
 * creation time and regenerated once it is 30 minutes old. A few in-memory fields track app open
 * time, update-check timing and the forced-upgrade flag.
 */
package com.fenritec.app.manger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.fenritec.app.App;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.bean.CIMAccountEntity;
import com.fenritec.app.bean.LoginInfoEntity;
import com.fenritec.app.bean.UserInfoEntity;
import com.fenritec.app.conf.SharePreferenceKey;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.app.utils.PreferencesUtil;
import com.fenritec.app.utils.ToastUtil;
import com.fenritec.app.utils.Utils;
import com.fenritec.appremote.intf.IAppDataManger;
import com.fenritec.lib.base.ClassConcrete;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 内部配置缓存实现类
 */
public class AppDataManger extends AppDataMangerBase implements IAppDataManger {
    private long appRunTime;
    private boolean isPostAppBuryData;
    private long checkUpdateApiUseTime;
    private boolean hasUpgrade;//新版本强制更新


    private static AppDataManger appDataManger;
    private String session_id;
    private long sessionGenerateTime;

    /**
     * Lazily created; the check and creation happen under the class lock, so concurrent first
     * calls share one instance.
     */
    public static AppDataManger getInstance() {
        synchronized (AppDataManger.class) {
            if (appDataManger == null) {
                appDataManger = new AppDataManger();
            }
        }
        return appDataManger;
    }

    /**
     * When not logged in it toasts and starts LoginActivity from the given context; any Throwable
     * from the launch, including a null context, is caught and logged, and the method returns
     * false.
     */
    public boolean checkLoginAndContinue(Context context) {
        if (isLogin()) {
            return true;
        } else {
            try {
                ToastUtil.show("请先登录");
                context.startActivity(new Intent(context, LoginActivity.class));

            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return false;
    }

    private long getSessionGenerateTime() {
        // A positive in-memory value is reused; zero or less rereads the preference on each call.
        if (sessionGenerateTime <= 0) {
            sessionGenerateTime = PreferencesUtil.getLong(App.getInstance(), SharePreferenceKey.SESSION_GENERATE_TIME);
        }

        return sessionGenerateTime;
    }

    private void setSessionGenerateTime() {
        sessionGenerateTime = System.currentTimeMillis();
        PreferencesUtil.putLong(App.getInstance(), SharePreferenceKey.SESSION_GENERATE_TIME, sessionGenerateTime);
    }


    /**
     * The id comes from memory, then from storage; it is regenerated when empty or when its age
     * reaches 30*60*1000 = 1,800,000 ms, e.g. an id created at t is replaced on the first call at
     * t + 1,800,000. The creation time is reset before the new id is made.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(session_id)) {
            session_id = getDataByKey(SharePreferenceKey.SESSION_ID);
        }

        boolean needRefresh = TextUtils.isEmpty(session_id) || System.currentTimeMillis() - getSessionGenerateTime() >= 30 * 60 * 1000;

        if (needRefresh) {
            setSessionGenerateTime();
            session_id = refreshSessionId();
        }

        return session_id;
    }


    @Nullable
    public LoginInfoEntity getLoginInfo() {
        return getDataByKey(SharePreferenceKey.ACCOUNT_INFO);
    }

    /**
     * Bugly gets the id as a string, or "" for null info. The same object is saved as login info
     * and passed to applyUserInfo, so both keys hold it; a null info removes both. Only the
     * ACCOUNT_INFO write result is returned.
     */
    public boolean applyLoginInfo(LoginInfoEntity info) {
        String userId = "";
        if (info != null)
            userId = info.id + "";
        Bugly.setUserId(App.getInstance(), userId);
        boolean result = applyData(SharePreferenceKey.ACCOUNT_INFO, info);
        applyUserInfo(info);
        return result;
    }

    /**
     * 用户信息数据保存
     */
    public boolean applyUserInfo(UserInfoEntity userInfo) {
        return applyData(SharePreferenceKey.USER_INFO, userInfo);
    }

    @Nullable
    public UserInfoEntity getUserInfo() {
        return getDataByKey(SharePreferenceKey.USER_INFO);
    }

    public String refreshSessionId() {
        // The id is the current time in milliseconds followed by the IMEI string; the creation
        // time is not updated here, getSessionId does that.
        session_id = System.currentTimeMillis() + MAppUtil.getPhoneIMEI(App.getInstance().getApplicationContext());
        applyData(SharePreferenceKey.SESSION_ID, session_id);
        return session_id;
    }

    public void clearSessionId() {
        session_id = null;
        // An empty string is stored rather than the key removed, and getSessionId treats an empty
        // stored id as needing a new one.
        applyData(SharePreferenceKey.SESSION_ID, "");
    }

    public boolean isPostAppBuryData() {
        // Always false, regardless of the isPostAppBuryData field.
        return false;
    }


    public long getAppOpenTime() {
        // The first call records the current time; later calls return that same value for the life
        // of this instance.
        if (appRunTime <= 0L) {
            appRunTime = System.currentTimeMillis();//App OPEN 记录,代表的是App 开启这节点,而非整个app的生命周期
        }
        return appRunTime;
    }

    public long getCheckUpdateApiUseTime() {
        // Reading the check-update time sets the bury flag to true, and writing it sets the flag
        // back to false.
        setPostAppBuryData(true);
        return checkUpdateApiUseTime;
    }

    public void setCheckUpdateApiUseTime(long checkUpdateApiUseTime) {
        setPostAppBuryData(false);
        this.checkUpdateApiUseTime = checkUpdateApiUseTime;
    }

    public void setPostAppBuryData(boolean postAppBuryData) {
        isPostAppBuryData = postAppBuryData;
    }

    public boolean isHasUpgrade() {
        return hasUpgrade;
    }

    public void setHasUpgrade(boolean hasUpgrade) {
        this.hasUpgrade = hasUpgrade;
    }


    @Override
    public String getUserID() {
        // An empty string when there is no login info, otherwise the numeric id as text.
        return getLoginInfo() == null ? "" : getLoginInfo().id + "";
    }

    /**
     * @return 用户信息为空或无IM账号时返回null
     */
    @Override
    public List<JsonObject> getLoginImInfo() {
        // Each chat account is converted to a JsonObject with SunHermes's Gson; the result is null
        // when there is no user info or the list is empty.
        UserInfoEntity userInfo = getUserInfo();
        if (userInfo == null) {
            return null;
        }

        List<CIMAccountEntity> infos = userInfo.getChatAccountList();
        if (Utils.isEmpty(infos)) return null;

        List<JsonObject> result = new ArrayList<>();
        for (CIMAccountEntity info : infos) {
            result.add(
                    SunHermes.getDefault().getGson().toJsonTree(info).getAsJsonObject()
            );
        }
        return result;
    }

    /**
     * @return 向{@link UserInfoEntity#advisor}
     */
    @Override
    public boolean loginUserIsAdvisor() {
        UserInfoEntity infoEntity = getUserInfo();
        if (infoEntity == null) {
            return false;
        }

        return infoEntity.advisor;
    }

    /**
     * @return 向{@link UserInfoEntity#getAdvisorChatUserId()}
     */
    @Override
    public Long getMyAdvisorChatId() {
        UserInfoEntity info = getUserInfo();
        if (info == null) return null;
        return info.getAdvisorChatUserId();
    }

    /**
     * 登录用户的员工编号
     *
     * @return 向{@link UserInfoEntity#empJobNumber}
     */
    @Override
    @Nullable
    public String getLoginUserEmpJobNumber() {
        UserInfoEntity userInfoEntity = getUserInfo();
        if (userInfoEntity == null) {
            return null;
        } else {
            return userInfoEntity.empJobNumber;
        }
    }

    /**
     * @return 向{@link LoginInfoEntity#getChatAccount()}
     */
    public String getUserChatAccount() {
        if (getLoginInfo() == null || getLoginInfo().getChatAccount() == null) return "";
        return getLoginInfo().getChatAccount();
    }

    /**
     * 向{@link LoginInfoEntity#token}
     */
    @Override
    public String getToken() {
        // String concatenation turns a null token into the text "null"; only missing login info
        // yields "".
        return getLoginInfo() == null ? "" : getLoginInfo().token + "";
    }

    /**
     * @return 是否已经登录
     * @see #isLogin()
     */
    @Override
    public boolean checkLoginAndContinue() {
        // With no top Activity the context is null; startActivity then throws inside the caught
        // block, so the toast still shows and false is returned.
        return checkLoginAndContinue((Activity) ClassConcrete.getInstance().topClass(Activity.class));
    }

    /**
     * 用户是否已经登录
     */
    @Override
    public boolean isLogin() {
        try {
            // Missing login info throws a NullPointerException that is caught as not logged in; a
            // stored id counts only when greater than zero.
            return getLoginInfo().id > 0;
        } catch (Exception e) {
            return false;
        }
    }


}
