/*
 * Paging details; only pageFlag is public, and the counts are private.
 */
package com.fenritec.appremote.bean;

public class PageAttacheBean {
    private Integer pageCount;
    private Integer dataCount;
    private Integer currPage;
    public String pageFlag;
}
