/*
 * Adds a typed data payload to the response fields inherited from BaseNetBean.
 */
package com.fenritec.web.bean;

import com.fenritec.appremote.bean.BaseNetBean;

public class BaseMapBean<T> extends BaseNetBean
{
    public T data;
}
