/*
 * Holds banners in its public list field.
 */
package com.fenritec.plugin_beautysalon.bean;

import java.util.List;

/**
 * 列表数据
 *
 */

public class BannerListBean {
    public List<BannerBean> list;
}
