package com.fenritec.app.bean;

import android.content.Intent;

/**
 * An Intent together with flags that decide how it is launched.
 */
public class AppIntent {
    public Intent intent;
    /**
     * intent 字段 值 为 appRemoteIntentFiled字段
     * 该 字段 判断为 插件intent
     */
    public boolean isPlugInIntent;

    /**
     * 是否显示 开启页面的 动画
     */
    public boolean shouldShowAnim=true;
}
