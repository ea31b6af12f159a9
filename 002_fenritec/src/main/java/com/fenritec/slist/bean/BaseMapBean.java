/*
 * Network response bean whose data field holds one value of type T.
 */
package com.fenritec.slist.bean;

import com.fenritec.appremote.bean.BaseNetBean;

public class BaseMapBean<T> extends BaseNetBean {
    public T data;
}
