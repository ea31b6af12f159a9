/*
 * Integer codes naming banner placements, with -1 reserved for an unknown banner.
 */
package com.fenritec.app.conf;

public class BannerType {

    public static final int UnknowBanner = -1;
    public static final int ShopBanner = 1;

    public static final int MainBanner = 3;

    public static final int MainMenuBanner = 5;

    public static final int ShopMenuBanner = 6;

}
