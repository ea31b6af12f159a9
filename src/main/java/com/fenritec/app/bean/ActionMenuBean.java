/*
 * Menu entry data: a title, an image held as an untyped Object and an IntentBean.
 */
package com.fenritec.app.bean;

import com.fenritec.appremote.bean.IntentBean;

public class ActionMenuBean {
    public String title;
    public Object imageObj;
    public IntentBean intentBean;
}
