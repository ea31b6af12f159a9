package com.fenritec.lib.conf;

/**
 * Banner type definition
 */
public class BannerType {


    /**
     * Unknown type
     */
    public final static int UnknowBanner = -1;
    /**
     * Shop banner
     */
    public final static int ShopBanner = 1;
    /**
     * Main banner
     */
    public final static int MainBanner =3;

    /**
     * Main menu banner
     */
    public final static int MainMenuBanner =5;

    /**
     * Shop menu banner
     */
    public final static int ShopMenuBanner = 6;
    /**
     * Salon banner
     */
    public final static int BeautySalonBanner = 9;
}
