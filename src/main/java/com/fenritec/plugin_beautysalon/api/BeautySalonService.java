/*
 * Declares the banner-list request: @ReqAnn gives its path, @Field sends the int as "type",
 * returning a runnable call.
 */
package com.fenritec.plugin_beautysalon.api;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.plugin_beautysalon.bean.BannerBean;

public interface BeautySalonService {
    /**
     * 获取轮播图列表
     * @param id 轮播图类型
     */
    @ReqAnn(path = "/api/banner/listBanner")
    HttpRunnable<BaseListBean<BannerBean>> listBanner(@Field("type") int id);

}
