/*
 * Configures a Tencent X5 WebView subclass at construction: it enables JavaScript and DOM storage,
 * uses wide-viewport overview layout, turns on the application cache and geolocation with storage
 * paths from FileManager, and loads plugins on demand. Each shorter constructor forwards defaults
 * down to the five-argument one, so this setup runs whichever constructor is used.
 */
package com.fenritec.web;

import android.content.Context;
import android.util.AttributeSet;

import com.fenritec.web.utils.FileManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyle applies no default style attribute.
        this(context, attrs, 0);
    }

    public BaseWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, false);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        // Passes an empty options map to the SDK.
        this(context, attrs, defStyle, new HashMap<>(), privateBrowsing);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> options, boolean privateBrowsing) {
        // The settings are read only after the super constructor has built the view.
        super(context, attrs, defStyle, options, privateBrowsing);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);// 去掉缩放功能
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setUserAgentString("");
        setSelected(false);

        webSettings.setCacheMode(1);

        // 设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        setVerticalScrollBarEnabled(false);// 关闭滚动条
        // 以下部分为h5缓存
        webSettings.setAppCacheEnabled(true);// 允许应用缓存

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);// 开启定位

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 最大应用缓存
        // Giving each path a distinct subdirectory name keeps the cache, database and geolocation
        // files apart.
        webSettings.setAppCachePath(FileManager.getFilesCachePath(getContext(), "webCache"));
        webSettings.setDatabasePath(FileManager.getFilesCachePath(getContext(), "databases"));
        webSettings.setGeolocationDatabasePath(FileManager.getFilesCachePath(getContext(), "geolocation"));
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Creating the instance before the getInstance call ensures the singleton exists when sync
        // runs.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
    }
}
