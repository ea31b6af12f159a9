/*
 * Gson-mapped page type record with a path per platform. iosPath and h5Path have no
 * @SerializedName, so Gson uses their field names as keys.
 */
package com.fenritec.appremote.bean;

import com.google.gson.annotations.SerializedName;

public class PageTypeInfoBean {
    @SerializedName("id")
    public int id;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("isDel")
    public boolean isDel;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("descr")
    public String descr;
    @SerializedName("androidPath")
    public String androidPath;
    public String iosPath;
    public String h5Path;
}
