/*
 * Declares the score HTTP calls: each @ReqAnn path names an endpoint, and the HttpRunnable
 * returned carries the result bean, several of them typed with a UserSignListAttachBean.
 */
package com.fenritec.app.plugin.score.api;

import com.fenritec.app.plugin.score.bean.ScoreActiveEntity;
import com.fenritec.app.plugin.score.bean.UserInfoNumBean;
import com.fenritec.app.plugin.score.bean.UserScoreInfoBean;
import com.fenritec.app.plugin.score.bean.UserSignListAttachBean;
import com.fenritec.appremote.bean.BaseListAttachBean;
import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;

/**
 * 积分管理
 */
public interface ScoreService {
    @ReqAnn(path = "/api/score/scoreActive")
    public HttpRunnable<BaseListBean<ScoreActiveEntity>> scoreActive();

    @ReqAnn(path = "/api/scoreSelf/sign")
    public HttpRunnable<BaseMapBean<UserSignListAttachBean>> sign();

    /**
     * Returns a list typed with String items and UserSignListAttachBean as the second type
     * argument.
     */
    @ReqAnn(path = "/api/score/signDaysScoreList")
    public HttpRunnable<BaseListAttachBean<String, UserSignListAttachBean>> signDaysScoreList();

    /**
     * Takes a boxed Integer lastId that may be null and is sent as the lastId field; having no
     * public modifier makes no difference in an interface.
     */
    @ReqAnn(path = "/api/scoreSelf/getList")
    HttpRunnable<BaseListAttachBean<UserScoreInfoBean, UserSignListAttachBean>>
    getList(
            @Field("lastId") Integer lastId
    );

    /**
     * Uses the accountSelf path rather than a score path.
     */
    @ReqAnn(path = "/api/accountSelf/checkInfoNumber")
    public HttpRunnable<BaseMapBean<UserInfoNumBean>> zcheckInfoNumber();

}
