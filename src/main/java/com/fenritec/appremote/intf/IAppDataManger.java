package com.fenritec.appremote.intf;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.soltezo.hermes.core.annotion.CallableClass;

import java.util.List;

/**
 * Description: 应用数据对外提供<br>
 */
@CallableClass(target ="com.fenritec.app.manger.AppDataManger")
public interface IAppDataManger {

    /**
     * Reports whether the logged-in user is an advisor.
     */
    boolean loginUserIsAdvisor();

    /**
     * 检查登陆状态
     * @return true 已登陆，其他都没登陆
     */
    boolean isLogin();

    /**
     * 获取token
     * @return return 空字符串表示，没有获取到token
     */
    String getToken();

    /**
     * 获取 userId
     * @return return 空字符串表示，没有获取到userId
     */
    String getUserID();

    /**
     * 获取 当前登陆用户工号,如果未登录则返回null
     *
     */
    @Nullable
    String getLoginUserEmpJobNumber();


    /**
     * 检查登陆状态,如果没有则进入登陆页
     * @return true 已登陆,false表示未登录并已通知进入登陆界面
     */
    boolean checkLoginAndContinue();


    /**
    *此方法是为了获得uuid和token
    */
    List<JsonObject> getLoginImInfo();


    /**
     *
     *  获取当前用户的那个专属幸福顾问的id
     */
    Long getMyAdvisorChatId();

}
