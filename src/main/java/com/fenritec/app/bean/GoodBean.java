/*
 * Product record with two public time fields and private boxed fields reached through getters and
 * setters. Every boxed field starts as null and stays null until set.
 */
package com.fenritec.app.bean;

public class GoodBean {
    public long craetetime;
    public long updatetime;
    private Integer id;

    private String goodname;

    private Integer brandid;

    private Double price;

    private Short cityid;

    private Integer category;

    private Integer shopid;

    private Integer expressid;

    private Short stock;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        // Trims on set, so " Tea " is stored as "Tea"; null stays null.
        this.goodname = goodname == null ? null : goodname.trim();
    }

    public Integer getBrandid() {
        return brandid;
    }

    public void setBrandid(Integer brandid) {
        this.brandid = brandid;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Short getCityid() {
        return cityid;
    }

    public void setCityid(Short cityid) {
        this.cityid = cityid;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getShopid() {
        return shopid;
    }

    public void setShopid(Integer shopid) {
        this.shopid = shopid;
    }

    public Integer getExpressid() {
        return expressid;
    }

    public void setExpressid(Integer expressid) {
        this.expressid = expressid;
    }

    public Short getStock() {
        return stock;
    }

    public void setStock(Short stock) {
        this.stock = stock;
    }
}
