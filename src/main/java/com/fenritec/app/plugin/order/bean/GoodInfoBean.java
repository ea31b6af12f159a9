/*
 * Data holder for a good, with nested category, area, norm and freight data, plus fields the
 * client fills in for display.
 */
package com.fenritec.app.plugin.order.bean;

import java.util.List;

public class GoodInfoBean {
    public Integer id;
    public String goodname;
    public String mainimg;
    public GoodCategoryEntity categoryInfo;
    public AreaInfoBean areaInfo;
    public List<RsGoodNormBean> normList;
    public List<GoodFreightEntity> freightList;

    public int goodNormsSumStock;

    public String freightName;          //前段转换后的货运名
    /**
     * Starts as an empty string rather than null.
     */
    public String defNorm = "";         //前段转化后的默认名字
    public String content;              //图文详情
    public boolean showFullInfo = false;

}
