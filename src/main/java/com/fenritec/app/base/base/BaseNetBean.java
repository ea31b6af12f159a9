/*
 * Common response fields (code, message, dataMap) inherited by the list and single-object
 * wrappers.
 */
package com.fenritec.app.base.base;

import com.fenritec.app.manger.DataMapBean;

public class BaseNetBean {
    public String code;
    public DataMapBean dataMap;
    public String message;
}
