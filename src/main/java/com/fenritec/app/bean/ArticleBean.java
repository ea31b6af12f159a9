package com.fenritec.app.bean;

/**
 * An article of the home list.
 */
public class ArticleBean {
    public int id;
    public String title;
    public String descr;
    public String image;
    /**
     * category may be null; the int fields read 0 when absent.
     */
    public Integer category;
    public String categoryName;
    public int readcount;
}
