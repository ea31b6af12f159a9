/*
 * Activity layer that finds the header view in the content layout, initializes it with this
 * activity as its event handler, and finishes the activity when the header asks for it.
 */
package com.fenritec.app.base;

import android.support.annotation.Nullable;

import com.fenritec.app.R;
import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;

public abstract class BaseTitleActivity extends PermissionCheckActivity implements HeaderLayoutEvent {

    private HeaderLayout layoutHeader;

    @Override
    public void requestFinish() {
        finish();
    }

    @Nullable
    public HeaderLayout getTitleLayout() {
        // The header is looked up and initialized only once. If the layout has no header view, the
        // field stays null and the lookup repeats on every call.
        if (layoutHeader == null) {
            layoutHeader = findViewById(R.id.layoutHeader0100);
            if (layoutHeader != null) {
                layoutHeader.init(this);
            }
        }
        return layoutHeader;
    }

    public void setTitleBackgroundRes(int bgRes) {
        layoutHeader = getTitleLayout();
        if (layoutHeader != null) {
            layoutHeader.setBackgroundResource(bgRes);
        }
    }

    @Deprecated
    public void setToColorfulTheme() {
    }

}
