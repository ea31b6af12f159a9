/*
 * Adds a typed attach payload to a list response bean.
 */
package com.fenritec.appremote.bean;

public class BaseListAttachBean<T, A> extends BaseListBean<T> {
    public A attach;
}
