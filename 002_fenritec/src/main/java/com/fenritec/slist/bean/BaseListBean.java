/*
 * Network response bean whose data field holds a list of items.
 */
package com.fenritec.slist.bean;

import com.fenritec.appremote.bean.BaseNetBean;

import java.util.List;

public class BaseListBean<T> extends BaseNetBean {
    public List<T> data;
}
