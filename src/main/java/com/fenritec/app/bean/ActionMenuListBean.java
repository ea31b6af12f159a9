/*
 * Holds a list of ActionMenuBean entries in one field.
 */
package com.fenritec.app.bean;

import java.util.List;

public class ActionMenuListBean {
    public List<ActionMenuBean> list;
}
