/*
 * Holds a list of BannerBean entries in one field.
 */
package com.fenritec.app.bean;

import java.util.List;

public class BannerListBean {
    public List<BannerBean> list;
}
