/*
 * Plain record of a goods category with its name, image, timestamps and deletion flag.
 */
package com.fenritec.app.plugin.order.bean;

public class GoodCategoryEntity {
    public Integer id;
    public String categoryname;
    public String image;
    public Long craetetime;
    public Long updatetime;
    public Boolean isdel;
}
