/*
 * Network response wrapper whose payload is one T object in data.
 */
package com.fenritec.app.base.base;

public class BaseMapBean<T> extends BaseNetBean {

    public T data;

}
