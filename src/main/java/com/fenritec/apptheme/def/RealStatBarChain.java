/*
 * Terminal link of the status-bar chain that does the generic work on any ROM. It makes the status
 * bar translucent before the window is built and overlays an ImageView of status-bar height on the
 * decor view to paint behind the bar. It can also wrap the content so it keeps clear of the bar.
 * preCreate must run before the activity adds its content, and proceed must run before
 * setStatusBarRes, because only proceed creates the overlay view.
 */
package com.fenritec.apptheme.def;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenritec.apptheme.R;
import com.fenritec.apptheme.widget.FixSysWinTopPaddingLinearLayout;
import com.fenritec.lib.LibUtils;
import com.fenritec.lib.inft.ISysStatusBarChain;

public class RealStatBarChain extends ISysStatusBarChain {

    /**
     * Drawable returned by getStatusBarRes; setStatusBarRes replaces it.
     */
    private int mStatusBarRes = R.drawable.bg_app_toolbar;

    @Override
    public Activity preCreate(Activity activity) {
        // requestWindowFeature is only accepted before content is set, which is why this sits in
        // preCreate rather than later.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return activity;
    }

    /**
     * Created by the first proceed call and reused afterwards, so one chain instance adds at most
     * one overlay to the decor view.
     */
    private ImageView statusBarView;

    @Override
    public Activity proceed(Activity activity) {
        if (statusBarView == null) {
            statusBarView = createStatusView(activity);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
        }
        // The image comes from the head link, not from this link's own field, so the head decides
        // which drawable the status bar shows.
        statusBarView.setImageResource(mHead.getStatusBarRes());
        return activity;
    }

    private ImageView createStatusView(Activity activity) {
        ImageView statusBarView = new ImageView(activity);
        statusBarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is the system status bar height, so the view covers exactly the translucent
        // bar area at the top of the decor view.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LibUtils.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        return statusBarView;
    }

    @Override
    public int getStatusBarRes() {
        return mStatusBarRes;
    }

    @Override
    public void setStatusBarRes(int resId) {
        mStatusBarRes = resId;
        statusBarView.setImageResource(resId);
    }

    @Override
    public View getStatusBarTintView() {
        return statusBarView;
    }

    @Override
    public boolean setContentView(Activity context, int layoutResID) {
        // Returns false unless the window resizes for the soft keyboard, leaving the caller to set
        // the content the usual way.
        if (!isActivityAdjustResize(context)) {
            return false;
        }

        try {
            FixSysWinTopPaddingLinearLayout mContent = new FixSysWinTopPaddingLinearLayout(context);
            // With a non-null root, inflate attaches the layout to mContent and returns mContent
            // itself, so the two following calls apply to the wrapper.
            ViewGroup mContainer = (ViewGroup) LayoutInflater.from(context).inflate(
                    layoutResID, mContent);
            mContainer.setFitsSystemWindows(true);
            mContainer.setClipToPadding(false);
            context.setContentView(mContent);
            return true;
        } catch (Exception e) {
        }
        // Any failure while inflating or setting the content ends here with false.
        return false;
    }

    private boolean isActivityAdjustResize(Activity context) {
        if (context == null) {
            return false;
        }
        // Only the resize bit is tested, so a mode of SOFT_INPUT_ADJUST_RESIZE |
        // SOFT_INPUT_STATE_HIDDEN still yields true.
        return (context.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public ISysStatusBarChain interruptToReal() {
        return this;
    }
}
