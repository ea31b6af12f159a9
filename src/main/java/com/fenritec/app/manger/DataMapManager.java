/*
 * Process-wide singleton that builds up lookup data. Each appendDataMap merges an incoming
 * DataMapBean into the inherited maps. The keyed getters read single entries back and return null
 * when nothing has been merged yet or the key is absent.
 */
package com.fenritec.app.manger;

import android.support.annotation.Nullable;

import com.fenritec.app.bean.ArticleCategoryBean;
import com.fenritec.app.bean.UserInfoEntity;

import java.util.HashMap;

public class DataMapManager extends DataMapBean {

    private static DataMapManager instance;

    public static DataMapManager getInstance() {
        if (instance == null) {
            synchronized (DataMapManager.class) {
                if (instance == null) {
                    instance = new DataMapManager();
                }
            }
        }

        return instance;
    }

    /**
     * Both maps are created on the first non-null call even when the incoming maps are null;
     * putAll lets a later bean overwrite entries that have the same id.
     */
    public void appendDataMap(DataMapBean dataMapBean) {
        if (dataMapBean == null) {
            return;
        }
        if (articleCategoryInfo == null) {
            articleCategoryInfo = new HashMap<>();
        }
        if (dataMapBean.articleCategoryInfo != null) {
            articleCategoryInfo.putAll(dataMapBean.articleCategoryInfo);
        }
        if (userInfo == null) {
            userInfo = new HashMap<>();
        }
        if (dataMapBean.userInfo != null) {
            userInfo.putAll(dataMapBean.userInfo);
        }


    }

    @Nullable
    public ArticleCategoryBean getArticleCategoryInfo(String articleId) {
        if (articleCategoryInfo == null) {
            return null;
        }
        return articleCategoryInfo.get(articleId);
    }

    @Nullable
    public UserInfoEntity getUserInfo(String userId) {
        if (userInfo == null) {
            return null;
        }
        return userInfo.get(userId);
    }
}
