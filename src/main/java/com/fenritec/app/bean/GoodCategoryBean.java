/*
 * Category record holding a list of GoodInfoBean products. As a BaseBean it goes into a Parcel as
 * its class name plus Gson JSON, the list included.
 */
package com.fenritec.app.bean;

import com.fenritec.app.base.base.BaseBean;

import java.util.List;

public class GoodCategoryBean extends BaseBean {
    private String categoryname;
    private long craetetime;
    private int id;
    private long updatetime;
    private List<GoodInfoBean> goodList;

    public GoodCategoryBean() {
        // The name starts empty rather than null; goodList has no default and stays null until
        // set.
        categoryname = "";
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public long getCraetetime() {
        return craetetime;
    }

    public void setCraetetime(long craetetime) {
        this.craetetime = craetetime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public List<GoodInfoBean> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<GoodInfoBean> goodList) {
        this.goodList = goodList;
    }
}
