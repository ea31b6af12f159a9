package com.fenritec.lib.conf;

/**
 * Http interface url
 */
public class HttpUrls {

    /**
     * This is a fragment-style path that must be joined to a base address before use.
     */
    public static String IntegralDescription =  "#/IntegralDescription2";
}
