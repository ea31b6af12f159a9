/*
 * Declares the calls through which this process reads URL roots, URL helpers, ids and prebuilt
 * IntentBean navigation targets from the class named in @CallableClass, reached through SunHermes.
 * HttpCreater uses getApiRoot and getCimRoot as the root of each request it builds. The
 * getIntentComment overloads differ only in how the target page is described: by a jump bean, by a
 * page type with a target id, or by an int type with both.
 */
package com.fenritec.appremote.intf;

import com.fenritec.appremote.bean.IntentBean;
import com.fenritec.appremote.bean.JumpPageInfoBean;
import com.fenritec.appremote.bean.PageTypeInfoBean;
import com.soltezo.hermes.core.annotion.CallableClass;

/**
 * Description: RemotTool会提供的AppVarProvider 远程接口定义<br>
 */
@CallableClass(target = "com.fenritec.app.conf.AppVarProvider")
public interface IAppVarProvider {

    /*url管理*/
    String getWxId();
    boolean isAppScheme(String url);
    String getArticleInfoUrl(String id);
    String getGoodInfoUrl(String id);
    String getH5Root();
    String getUrlPingSignToken(String url);


    IntentBean getDefaultIntent();

    IntentBean getX5WebActivity(String url,String title);

    IntentBean getCategoryArticleListIntent(String categoryId);

    IntentBean getIntentComment(JumpPageInfoBean jumpPageInfoBean);

    IntentBean getIntentComment(PageTypeInfoBean pageTypeInfoBean, String targetId);

    IntentBean getIntentComment(int type,String targetId,JumpPageInfoBean jumpPageInfoBean);

    String getApiRoot();

    String getCimRoot();

    IntentBean getCaseListActivityScheme();

    String getWebDefUrl();
    String getWebDefParlorUrl();

    IntentBean getMyCollectListIntentBean();
    IntentBean getMyLikeListIntentBean();
    IntentBean  getMyRecordListIntentBean();

    Long getCoutmerChatId();

    IntentBean getCaseIntentBean(String caseId);
}
