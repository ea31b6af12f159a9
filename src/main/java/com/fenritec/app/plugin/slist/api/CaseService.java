/*
 * Declares the remote calls for article, case, campaign and personal article lists, each as an
 * annotated method whose @ReqAnn path and @Field names describe one request. Calling a method
 * returns an HttpRunnable typed with the list bean the response is parsed into. The caller runs it
 * and reads the items, plus an attached object for the BaseListAttachBean variants.
 */
package com.fenritec.app.plugin.slist.api;

import com.fenritec.app.bean.ArticleBean;
import com.fenritec.app.bean.ArticleCategoryBean;
import com.fenritec.app.plugin.slist.bean.CampaignEntity;
import com.fenritec.app.plugin.slist.bean.CaseEntity;
import com.fenritec.app.plugin.slist.bean.MyCollectEntity;
import com.fenritec.appremote.bean.BaseListAttachBean;
import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.PageAttacheBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;

/**
 * Only the two category article methods, the campaign method and recordArticleList return
 * BaseListAttachBean, whose second type names the extra data attached to the list.
 * recordArticleList sends its reqCode argument under the field name pageFlag rather than lastId.
 */
public interface CaseService {

    // 根据分类Id获取新闻列表
    @ReqAnn(path = "/api/article/listByCategoryId")
    HttpRunnable<BaseListAttachBean<ArticleBean, ArticleCategoryBean>> listByCategoryId(
            @Field("categoryId") int categoryId, @Field("lastId") int lastId);

    // 根据分类名称获取新闻列表
    @ReqAnn(path = "/api/article/listByCategoryName")
    HttpRunnable<BaseListAttachBean<ArticleBean, ArticleCategoryBean>> listByCategoryName(
            @Field("categoryName") String categoryName, @Field("lastId") int lastId);


    // 获取案例列表
    @ReqAnn(path = "/api/case/listAllCaseById")
    HttpRunnable<BaseListBean<CaseEntity>> listAllCaseById(@Field("lastId") int lastId, @Field("size") int size);

    // 获取活动列表
    @ReqAnn(path = "/api/campaign/listAllCampaignById")
    HttpRunnable<BaseListAttachBean<CampaignEntity, PageAttacheBean>> listAllCampaignById(@Field("lastId") int lastId);

    // 获取 我收藏的新闻列表
    @ReqAnn(path = "/api/collectSelf/collectArticleList")
    HttpRunnable<BaseListBean<MyCollectEntity>> collectArticleList(@Field("lastId") int lastId);

    // 获取 我的点赞 新闻列表
    @ReqAnn(path = "/api/likeSelf/likeArticleList")
    HttpRunnable<BaseListBean<MyCollectEntity>> likeArticleList(@Field("lastId") int lastId);

    // 获取 最近阅读 新闻列表
    @ReqAnn(path = "/api/recordSelf/recordArticleList")
    HttpRunnable<BaseListAttachBean<MyCollectEntity, PageAttacheBean>> recordArticleList(@Field("pageFlag") String reqCode);

}
