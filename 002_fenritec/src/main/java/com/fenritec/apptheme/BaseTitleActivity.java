/*
 * Base plugin activity that finds and lazily initializes a HeaderLayout title bar and finishes
 * itself when that header asks. A static helper makes the status bar translucent and sets whether
 * the root content view fits system windows.
 */
package com.fenritec.apptheme;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;
import com.qihoo360.replugin.loader.a.PluginActivity;

public abstract class BaseTitleActivity extends PluginActivity implements HeaderLayoutEvent {

    private HeaderLayout layoutHeader;

    public HeaderLayout getTitleLayout() {

        // Looked up until found; if the layout lacks the header, null is returned and the lookup
        // repeats on the next call.
        if (layoutHeader == null) {
            layoutHeader = (HeaderLayout) findViewById(R.id.layoutHeader0100);
            if (layoutHeader != null) {
                layoutHeader.init(this);
            }
        }

        return layoutHeader;
    }

    @Override
    public void requestFinish() {
        finish();
    }


    public static void setFitsSystemWindows(Activity activity, boolean fitSystem) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        // Needs the content view set first so a root child exists; otherwise nothing changes.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rootView.setFitsSystemWindows(fitSystem);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
