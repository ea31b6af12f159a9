/*
 * Gson-mapped description of a page to open: title, content, push time, page type id and
 * parameter, with the page type record nested in pageTypeInfo.
 */
package com.fenritec.appremote.bean;

import com.google.gson.annotations.SerializedName;

public class JumpPageInfoBean {

    @Deprecated
    @SerializedName("param")
    public String param;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("pushTime")
    public Long pushTime;
    @SerializedName("id")
    public int id;
    @SerializedName("pageTypeId")
    public int pageTypeId;
    @SerializedName("pageTypeParam")
    public String pageTypeParam;
    @SerializedName("pageTypeInfo")
    public PageTypeInfoBean pageTypeInfo;
}
