package com.fenritec.app.plugin.slist.bean;

/**
 * One success case: the before and after pictures, its text, and how often it was read and liked.
 * id is the paging cursor of the case list.
 */
public class CaseEntity {
    public Integer id;
    public String imagebefore;
    public String imageafter;
    public String title;
    public String descr;
    public Integer readcount;
    public Integer likecount;
    /**
     * Boxed like the counts: null until set, so unboxing it unread throws.
     */
    public Boolean islike;
}
