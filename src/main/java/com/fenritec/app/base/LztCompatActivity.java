/*
 * Activity that makes the status bar translucent on API 19 and later and draws an image behind it.
 * The image is a view sized to the status-bar height and added to the decor view. When that image
 * is in use, setContentView wraps the layout root with fitsSystemWindows so the content starts
 * below it. On MIUI it uses reflection to switch status-bar text to dark, and on ColorOS below API
 * 23 it sets a system UI flag.
 */
package com.fenritec.app.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenritec.app.R;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.lib.helper.RomHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LztCompatActivity extends AppCompatActivity {
    /**
     * Passed as-is to setSystemUiVisibility on ColorOS before API 23.
     */
    final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 16;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Every window change here happens before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //布局延伸到整个屏幕
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //ColorOS 6.0以下通过这种方式设置状态栏字体颜色
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && RomHelper.getInstance().getRomType() == RomHelper.ROM.ColorOS) {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT);
            }
            // The default resource is a drawable, so the image view is added unless a subclass
            // overrides getStatBarImageResource to return 0 or less.
            if (this.getStatBarImageResource() > 0) {
                View v = createStatusView();
                //在状态栏位置添加背景图
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                // The view is added straight to the decor view, so it sits over the status-bar
                // area, outside the content layout.
                decorView.addView(v);
            }
            //miui设置状态栏黑色字体
            if (RomHelper.getInstance().getRomType() == RomHelper.ROM.MIUI) {
                setStatusBarDarkMode(true, this);
            }
        }
        super.onCreate(savedInstanceState);
    }

    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // These MIUI-only class, field and method lookups throw on other ROMs. The exception
            // is printed and the window is left unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                // Setting the flag in both the value and the mask turns dark text on. Passing 0
                // with the same mask, below, clears only that bit.
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建与状态栏等高的矩形
     */
    private View createStatusView() {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view is full width and as tall as the status bar, and CENTER_CROP fills that strip
        // with the image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MAppUtil.getStatusBarHeight(this));
        view.setLayoutParams(params);
        view.setImageResource(this.getStatBarImageResource());
        return view;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (this.getStatBarImageResource() > 0) {
            //通过viewgrop来fitsSystemWindows状态栏延伸到rootView
            ViewGroup parent;
            try {
                parent = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
                // fitsSystemWindows pads the root by the system-bar insets, so the content starts
                // below the image drawn in the status-bar area.
                parent.setFitsSystemWindows(true);
                parent.setClipToPadding(true);
                super.setContentView(parent);
            } catch (Exception e) {
                //出现异常 直接回退
                super.setContentView(layoutResID);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * Subclasses override this method. A value of 0 or less turns off both the status-bar image
     * and the wrapped content view.
     */
    public int getStatBarImageResource() {
        return R.drawable.bg_app_toolbar;
    }
}
