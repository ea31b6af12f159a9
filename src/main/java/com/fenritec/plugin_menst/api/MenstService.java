/*
 * Declares the menstrual-calendar server requests as an interface. Each method binds a request
 * path through @ReqAnn and named request fields through @Field, and returns an HttpRunnable typed
 * to the expected response. The write calls return a plain BaseNetBean, while the read calls wrap
 * their entity in a BaseMapBean.
 */
package com.fenritec.plugin_menst.api;

import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.plugin_menst.bean.MenstruationDetailEntity;
import com.fenritec.plugin_menst.bean.UserMenstInfoEntity;
import com.fenritec.plugin_menst.bean.UserMonthPeriodEntity;

/**
 * getMenstruationPeriod returns a UserMonthPeriodEntity, the same type that
 * MenstCalendarlView.setUserMonthPeriodEntity takes and renders.
 */
public interface MenstService {


    /**
     * Sends numOfDays, periodDay and firstMenstruationDay as separate fields, with the first day
     * passed as a String. UserMenstInfoEntity, read back through getMenstruationInfo, holds
     * first_menstruation_day as a Long instead.
     */
    @ReqAnn(path = "/api/userMenstruation/settingMyMenstruationInfo")
    public HttpRunnable<BaseNetBean> setMenstruation(@Field("numOfDays") int numOfDays, @Field("periodDay") int periodDay, @Field("firstMenstruationDay") String firstMenstruationDay);




    /**
     * 点击选中日期查看月经流量和疼痛等级
     */
    @ReqAnn(path = "/api/userMenstruation/getMenstruationFlowAndPain")
    public HttpRunnable<BaseMapBean<MenstruationDetailEntity>> getMenstruationFlowAndPain(@Field("date") String date);


    /**
     * 设置用户 月经流量与疼痛感
     */
    @ReqAnn(path = "/api/userMenstruation/setMenstruationFlowAndPain")
    public HttpRunnable<BaseNetBean> setMenstruationFlowAndPain(@Field("date") String date, @Field("type") int type, @Field("level") int level);


    /**
     * 设置用户是否来例假
     */
    @ReqAnn(path = "/api/userMenstruation/setMenstruationPeriodStartTimeOrEndTime")
    public HttpRunnable<BaseNetBean> setMenstruationPeriodStartTimeOrEndTime(@Field("date") String date, @Field("isInMenstruationPeriod") boolean isInMenstruationPeriod);


    /**
     * 当用户第一次点击日历时调用 获取用户经期相关信息
     */
    @ReqAnn(path = "/api/userMenstruation/getMenstruationInfo")
    public HttpRunnable<BaseMapBean<UserMenstInfoEntity>> getMenstruationInfo();

    /**
     * 获取月经期时间信息
     * @param date  日期
     */
    @ReqAnn(path ="/api/userMenstruation/getMenstruationPeriod")
    public HttpRunnable<BaseMapBean<UserMonthPeriodEntity>> getMenstruationPeriod(@Field("date") String date);




}
