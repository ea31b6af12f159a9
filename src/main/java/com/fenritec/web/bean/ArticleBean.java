package com.fenritec.web.bean;

/**
 * An article as /api/article/info returns it: its id and whether the user has collected and liked it.
 */
public class ArticleBean {
    private int id;
    /**
     * Boolean, so null means no value arrived. The setters always store a non-null value.
     */
    private Boolean isCollect;
    private Boolean isLike;

    public int getId() {
        return id;
    }

    public Boolean getIsCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public Boolean getIsLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }
}
