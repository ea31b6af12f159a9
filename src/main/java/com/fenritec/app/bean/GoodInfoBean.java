/*
 * Product detail record with public fields beside private fields reached through getters and
 * setters. As a BaseBean it is written to a Parcel as its class name plus Gson JSON. Gson reads
 * and writes private fields as well as public ones, so every field below travels in that JSON.
 */
package com.fenritec.app.bean;

import com.fenritec.app.base.base.BaseBean;

import java.util.List;

 public class GoodInfoBean extends BaseBean {
     //---------假数据开始-----------------------
     public int goodNormsSumStock;
     public String defNorm;
     public List<String> images;
     public String freightName;
     //---------假数据结束-----------------------
    private int brandid;
    private int category;
    private int cityid;
    private String content;
    private long craetetime;
    private int expressid;
    private String goodname;
    private int id;
    /**
     * Held as a double, so a price such as 0.1 is kept as a binary approximation.
     */
    private double price;
    private long updatetime;

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCraetetime() {
        return craetetime;
    }

    public void setCraetetime(long craetetime) {
        this.craetetime = craetetime;
    }

    public int getExpressid() {
        return expressid;
    }

    public void setExpressid(int expressid) {
        this.expressid = expressid;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
