package com.fenritec.app.bean;

/**
 * An article category.
 */
public class ArticleCategoryBean {
    /**
     * Either field is null when the server leaves it out.
     */
    public String name;
    public String image;
}
