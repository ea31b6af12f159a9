/*
 * Holds one entry of the personal article lists; @SerializedName maps each JSON key to a field,
 * and articleInfo carries the nested article data.
 */
package com.fenritec.app.plugin.slist.bean;

import com.google.gson.annotations.SerializedName;
import com.fenritec.app.bean.ArticleBean;

public class MyCollectEntity {
    @SerializedName("id")
    public int id;
    @SerializedName("userid")
    public int userid;
    @SerializedName("articleid")
    public int articleid;
    @SerializedName("isdel")
    public boolean isdel;
    @SerializedName("articleInfo")
    public ArticleBean articleInfo;
}
