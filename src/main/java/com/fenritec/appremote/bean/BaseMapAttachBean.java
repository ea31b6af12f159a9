/*
 * Response with one typed data value and a typed attachment.
 */
package com.fenritec.appremote.bean;

public class BaseMapAttachBean<T, R> extends BaseNetBean {
    public T data;
    public R attach;
}
