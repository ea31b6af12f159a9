/*
 * Network response carrying a typed list plus a raw JSON object.
 */
package com.fenritec.appremote.bean;

import com.google.gson.JsonObject;

import java.util.List;

public class BaseListBean<T> extends BaseNetBean {
    public List<T> data;
    public JsonObject dataMap;
}
