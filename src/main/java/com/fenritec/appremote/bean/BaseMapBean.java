/*
 * Response holding typed data and dataBody values plus a raw JSON map.
 */
package com.fenritec.appremote.bean;

import com.google.gson.JsonObject;

public class BaseMapBean<T> extends BaseNetBean {
    public T data;
    public T dataBody;
    public JsonObject dataMap;
}
