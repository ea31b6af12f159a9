package com.fenritec.app.bean;

import com.fenritec.appremote.bean.JumpPageInfoBean;

/**
 * A system message and the page it opens.
 */
public class SysMessageBean {
    /** The message's id, the cursor (lastId) of the next page of the list. */
    public Integer id;
    public String title;
    public String image;
    /**
     * A Long, so it may be null when absent.
     */
    public Long createtime;
    public JumpPageInfoBean jumpPageInfo;
}
