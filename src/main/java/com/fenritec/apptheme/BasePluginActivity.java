/*
 * Base for plugin activities that use a shared header view: it finds the header lazily by id,
 * initialises it with itself as the event handler, and closes the activity when the header
 * requests finish.
 */
package com.fenritec.apptheme;

import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;

/**
 * Plugin的基类 <br/>
 */
public abstract class BasePluginActivity extends BasePluginThemeActivity implements HeaderLayoutEvent {

    private HeaderLayout layoutHeader;

    /**
     * 获取Header控件
     */
    public HeaderLayout getTitleLayout() {
        // If the header is missing the method returns null, and the lookup is retried on the next
        // call.
        if (layoutHeader == null) {
            layoutHeader = (HeaderLayout) findViewById(R.id.layoutHeader0100);
            if (layoutHeader != null) {
                // Passes this activity as the HeaderLayoutEvent, so header actions reach
                // requestFinish.
                layoutHeader.init(this);
            }
        }
        return layoutHeader;
    }

    /**
     * 标题栏的背景
     */
    public void setTitleBackgroundRes(int resId) {
        layoutHeader = getTitleLayout();
        if (layoutHeader != null) {
            layoutHeader.setBackgroundResource(resId);
        }
    }

    @Override
    public void requestFinish() {
        finish();
    }
}
