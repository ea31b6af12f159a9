package com.fenritec.app.bean;

import com.fenritec.app.conf.AppVarProvider;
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

    /**
     * The banner as a menu entry (the shop menu is a banner list of type 6): its name as the
     * title, its image, and the page a click on the banner opens.
     */
    public ActionMenuBean toMenuBean() {
        ActionMenuBean menuBean = new ActionMenuBean();
        // A null name or image is copied as it is.
        menuBean.title = name;
        menuBean.imageObj = img;
        // typeid, data and jumpPageInfo all go to getIntentComment, which builds the page to open.
        menuBean.intentBean = AppVarProvider.getInstance().getIntentComment(typeid, data, jumpPageInfo);
        return menuBean;
    }
}
