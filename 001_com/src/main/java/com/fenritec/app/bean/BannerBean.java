package com.fenritec.app.bean;

import com.fenritec.appremote.bean.JumpPageInfoBean;

/**
 * One banner: its image, its name and the page it opens.
 */
public class BannerBean {
    public int typeid;
    public String img;
    public String name;
    public String data;
    public JumpPageInfoBean jumpPageInfo;
}
