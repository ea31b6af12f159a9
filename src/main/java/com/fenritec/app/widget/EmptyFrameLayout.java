/*
 * A FrameLayout that lays one placeholder view over its content. The placeholder can be a
 * not-logged-in view, a no-permission view, a message, or a message with a button. Each show
 * method removes any existing view with id layoutEmptyRoot, inflates its own layout and gives it
 * that same id. It then makes the view clickable with a do-nothing listener, wires its text or
 * button and adds it last. hideEmptyView finds that id and removes the view. Because they share
 * one id, calling these methods in turn leaves one placeholder at a time.
 */
package com.fenritec.app.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenritec.app.R;

/**
 * 空数据提示
 */
public class EmptyFrameLayout extends FrameLayout {
    /**
     * Points at this view itself; every method finds, inflates into and adds through it.
     */
    public ViewGroup layout = this;

    public EmptyFrameLayout(@NonNull Context context) {
        super(context);
    }

    public EmptyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 未登录
     *
     * @param clickListener
     */
    public void showNoLoginView(View.OnClickListener clickListener) {
        // Removes the previous placeholder, so repeated calls replace it instead of stacking
        // copies.
        View emptyView = layout.findViewById(R.id.layoutEmptyRoot);
        if (null != emptyView) {
            layout.removeView(emptyView);
        }
        // Inflating with attachToRoot false applies the FrameLayout's layout params without
        // attaching; the view is added at the end of the method.
        emptyView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_nologin, layout, false);
        emptyView.setId(R.id.layoutEmptyRoot);
        emptyView.setClickable(true);
        // The empty listener consumes taps so they don't reach the content under the placeholder.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Makes the view visible whatever visibility its layout file declares.
        emptyView.setVisibility(VISIBLE);
        View btn = emptyView.findViewById(R.id.btnToLogin);
        btn.setOnClickListener(clickListener);
        // Added as the last child, so the FrameLayout draws it above the content.
        layout.addView(emptyView);
    }

    /**
     * 为空推荐按钮
     *
     * @param message
     */
    public void showEmptyBtnView(String message, String btnTitle, View.OnClickListener clickListener) {
        View emptyView = layout.findViewById(R.id.layoutEmptyRoot);
        if (null != emptyView) {
            layout.removeView(emptyView);
        }
        emptyView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_empty_msgbtn, layout, false);
        emptyView.setId(R.id.layoutEmptyRoot);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((TextView) emptyView.findViewById(R.id.tvTop)).setText(message);
        // The action button is a TextView, so its caption comes from btnTitle.
        TextView tvgo = (TextView) emptyView.findViewById(R.id.btnEmptyMsgToGo);
        tvgo.setText(btnTitle);
        tvgo.setOnClickListener(clickListener);
        layout.addView(emptyView);
    }

    /**
     * 无权限
     *
     * @param clickListener
     */
    public void showNoPermissionView(View.OnClickListener clickListener) {
        View emptyView = layout.findViewById(R.id.layoutEmptyRoot);
        if (null != emptyView) {
            layout.removeView(emptyView);
        }
        emptyView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_nopermission, layout, false);
        emptyView.setId(R.id.layoutEmptyRoot);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The caller's listener handles only this button; taps elsewhere on the placeholder are
        // swallowed.
        View btn = emptyView.findViewById(R.id.btnToGet);
        btn.setOnClickListener(clickListener);
        layout.addView(emptyView);
    }

    /**
     * 为空 文字提示
     *
     * @param message
     */
    public void showEmptyMessageView(String message) {
        View emptyView = layout.findViewById(R.id.layoutEmptyRoot);
        if (null != emptyView) {
            layout.removeView(emptyView);
        }
        emptyView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_emptymsg, layout, false);
        emptyView.setId(R.id.layoutEmptyRoot);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The message fills the single text field of the plain empty layout.
        TextView text = (TextView) emptyView.findViewById(R.id.tvEmptyMsg);
        text.setText(message);
        layout.addView(emptyView);
    }

    /**
     * 隐藏
     */
    public void hideEmptyView() {
        View emptyView = layout.findViewById(R.id.layoutEmptyRoot);
        if (null != emptyView) {
            // Hidden and then detached; if no placeholder exists, this does nothing.
            emptyView.setVisibility(GONE);
            layout.removeView(emptyView);
        }
    }
}
