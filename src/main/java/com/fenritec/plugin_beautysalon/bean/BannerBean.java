package com.fenritec.plugin_beautysalon.bean;

/**
 * One banner of the salon tab: its image and its name, shown as the banner title.
 */
public class BannerBean {
    /**
     * Stored as given; nothing here checks the image value.
     */
    public String img;
    public String name;
}
