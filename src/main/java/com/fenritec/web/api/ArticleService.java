/*
 * Declares article endpoints as an interface: each method maps through its ReqAnn path to a
 * request sending the article id as the field "articleId", and returns an HttpRunnable typed by
 * the expected response. Only info yields a payload, wrapped in BaseMapBean's data; the like and
 * collect calls and their cancels return a plain BaseNetBean.
 */
package com.fenritec.web.api;

import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.web.bean.ArticleBean;
import com.fenritec.web.bean.BaseMapBean;

public interface ArticleService
{
    @ReqAnn(path = "/api/article/info")
    HttpRunnable<BaseMapBean<ArticleBean>> info(@Field(value = "articleId")String articleId);

    @ReqAnn(path = "/api/articleFunc/like")
    HttpRunnable<BaseNetBean> like(@Field(value = "articleId")String articleId);

    @ReqAnn(path = "/api/articleFunc/cancelLike")
    HttpRunnable<BaseNetBean> cancelLike(@Field(value = "articleId")String articleId);

    @ReqAnn(path = "/api/articleFunc/collect")
    HttpRunnable<BaseNetBean> collect(@Field(value = "articleId")String articleId);

    @ReqAnn(path = "/api/articleFunc/cancelCollect")
    HttpRunnable<BaseNetBean> cancelCollect(@Field(value = "articleId")String articleId);

}
