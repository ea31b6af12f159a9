/*
 * Network response wrapper whose payload is a list of T in data.
 */
package com.fenritec.app.base.base;

import java.util.List;

public class BaseListBean<T> extends BaseNetBean {
    public List<T> data;
}
