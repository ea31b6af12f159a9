/*
 * Gives subclasses a header bar: getTitleLayout looks the header up by id, calls init with this
 * activity once it is found and caches it, setHeaderTitle does nothing when no header exists, and
 * requestFinish acts as a back press.
 */
package com.fenritec.appthemefull;

import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;

public abstract class BasePluginCompatActivity2 extends BasePluginThemeCompatActivity2 implements HeaderLayoutEvent {

    private HeaderLayout layoutHeader;

    public void setHeaderTitle(String title) {
        HeaderLayout layout = getTitleLayout();
        if (layout != null) {
            layout.setTitle(title);
        }
    }

    /**
     * @return 返回标题布局不需要处理为null
     */
    public HeaderLayout getTitleLayout() {
        // Until the view exists, the lookup repeats on every call and null is returned.
        if (layoutHeader == null) {
            layoutHeader = findViewById(com.fenritec.apptheme.R.id.layoutHeader0100);
            if (layoutHeader != null) {
                layoutHeader.init(this);
            }
        }
        return layoutHeader;
    }


    @Override
    public void requestFinish() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
