/*
 * Plain holder for two lookup maps whose fields are protected, so the subclass DataMapManager can
 * merge into them directly. Getters and setters pass the same map instance in and out, and both
 * maps stay null until set or merged.
 */
package com.fenritec.app.manger;

import com.fenritec.app.bean.ArticleCategoryBean;
import com.fenritec.app.bean.UserInfoEntity;

import java.util.Map;

/**
 * 同步map
 */

public class DataMapBean {

    /**
     * 频道属性  key为文章id
     */
    protected                      Map<String, ArticleCategoryBean> articleCategoryInfo;
    /**
     * 用户属性  key为userid
     */
    protected                      Map<String, UserInfoEntity>      userInfo;

    public Map<String, ArticleCategoryBean> getArticleCategoryInfo() {
        return articleCategoryInfo;
    }

    public void setArticleCategoryInfo(Map<String, ArticleCategoryBean> articleCategoryInfo) {
        this.articleCategoryInfo = articleCategoryInfo;
    }

    public Map<String, UserInfoEntity> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, UserInfoEntity> userInfo) {
        this.userInfo = userInfo;
    }

}
