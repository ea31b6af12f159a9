package com.fenritec.app.plugin.slist.bean;

import com.fenritec.appremote.bean.JumpPageInfoBean;

/**
 * One campaign of the campaign list: its picture, status text, name, description and the page a
 * tap opens. id is the paging cursor of the list.
 */
public class CampaignEntity {
    /**
     * Boxed, so it stays null until set, not 0.
     */
    public Integer id;
    public String image;
    public String statusStr;
    public String name;
    public String descr;
    public JumpPageInfoBean jumpPageInfo;
}
