/*
 * Builds full server URLs for the API, the managed H5 pages and appWeb pages. Each one is passed
 * through AppVarProvider.serverRoot and then signed with the token parameters. It also picks the
 * customer service account.
 */
package com.fenritec.app.conf;

public class Constant {

    //正式
    public static final boolean debug = false;

    public static final String getApiRootUrl(String url) {
        return AppVarProvider.getInstance().getUrlPingSignToken(AppVarProvider.serverRoot("https://app.example/" + url));
    }

    public static final String getH5RootUrl(String url) {
        return AppVarProvider.getInstance().getUrlPingSignToken(AppVarProvider.serverRoot("https://app.example/managed/" + url));
    }

    public static final String getAppWebUrl(String url) {
        return AppVarProvider.getInstance().getUrlPingSignToken(AppVarProvider.serverRoot("https://app.example/appWeb/" + url));
    }

    public static String getCoutmerAccount() {
        String online = "OnlineEnv";
        online = online.toLowerCase();
        // The literal lowercases to "onlineenv", which contains "online", so "MG000065" is
        // returned.
        if (online.indexOf("online") >= 0 || online.indexOf("release") >= 0) {
            return "MG000065";
        } else {
            return "MG000012";
        }
    }
}
