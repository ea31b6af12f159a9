/*
 * Overlays one placeholder panel on top of this frame's content and can remove it again: not
 * logged in, a message with a button, no permission, or a plain empty message. Each show method
 * first finds and removes any child that has the shared root id. It then inflates its own layout,
 * gives it that id, and adds it as the last child so it draws above the other children. Because
 * every panel gets the same id, the show methods keep at most one panel at a time, and
 * hideEmptyView can remove whichever one is showing.
 */
package com.fenritec.cim.widget;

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

import com.fenritec.cim.R;

public class EmptyFrameLayout extends FrameLayout {
    /**
     * Every method searches and adds to this container. It starts as the layout itself, and since
     * the field is public, assigning another group moves where the panels appear.
     */
    public ViewGroup layout_2 = this;
    public EmptyFrameLayout(@NonNull Context context) {
        super(context);
    }

    public EmptyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showNoLoginView(View.OnClickListener clickListener) {
        // findViewById searches the whole subtree, so a panel left by any earlier show call is
        // found and removed before the new one is added.
        View exists = layout_2.findViewById(R.id.layoutEmptyRoot);
        if (exists != null) {
            layout_2.removeView(exists);
        }
        // Passing the parent with attachToRoot false applies the container's layout params without
        // attaching yet; the view is attached by addView at the end.
        View nologinView = LayoutInflater.from(layout_2.getContext()).inflate(R.layout.layout_nologin, layout_2, false);
        nologinView.setId(R.id.layoutEmptyRoot);
        nologinView.setClickable(true);
        // The empty listener on a clickable panel consumes taps, so they do not reach the content
        // underneath.
        nologinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nologinView.setVisibility(View.VISIBLE);
        // Only the login button forwards to the caller's listener; taps elsewhere on the panel do
        // nothing.
        nologinView.findViewById(R.id.btnToLogin).setOnClickListener(clickListener);
        layout_2.addView(nologinView);
    }

    public void showEmptyBtnView(String msg, String btnText, View.OnClickListener clickListener) {
        View exists = layout_2.findViewById(R.id.layoutEmptyRoot);
        if (exists != null) {
            layout_2.removeView(exists);
        }
        View nologinView = LayoutInflater.from(layout_2.getContext()).inflate(R.layout.layout_empty_msgbtn, layout_2, false);
        nologinView.setId(R.id.layoutEmptyRoot);
        nologinView.setClickable(true);
        nologinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The message and button text come straight from the caller's strings.
        TextView textView = nologinView.findViewById(R.id.tvTop);
        textView.setText(msg);

        TextView tvGo = nologinView.findViewById(R.id.btnEmptyMsgToGo);
        tvGo.setText(btnText);
        tvGo.setOnClickListener(clickListener);
        layout_2.addView(nologinView);
    }

    public void showNoPermissionView(View.OnClickListener clickListener) {
        View exists = layout_2.findViewById(R.id.layoutEmptyRoot);
        if (exists != null) {
            layout_2.removeView(exists);
        }
        View nologinView = LayoutInflater.from(layout_2.getContext()).inflate(R.layout.layout_nopermission, layout_2, false);
        nologinView.setId(R.id.layoutEmptyRoot);
        nologinView.setClickable(true);
        nologinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        nologinView.findViewById(R.id.btnToGet).setOnClickListener(clickListener);
        layout_2.addView(nologinView);
    }

    public void showEmptyMessageView(String msg) {
        View exists = layout_2.findViewById(R.id.layoutEmptyRoot);
        if (exists != null) {
            layout_2.removeView(exists);
        }
        View emptyView = LayoutInflater.from(layout_2.getContext()).inflate(R.layout.layout_emptymsg, layout_2, false);
        emptyView.setId(R.id.layoutEmptyRoot);
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView tvContent = emptyView.findViewById(R.id.tvEmptyMsg);
        tvContent.setText(msg);
        layout_2.addView(emptyView);
    }

    /**
     * Removal uses the shared id, so this works for any of the four panels and does nothing when
     * none is showing.
     */
    public void hideEmptyView() {
        View exists = layout_2.findViewById(R.id.layoutEmptyRoot);
        if (exists != null) {
            exists.setVisibility(GONE);
            layout_2.removeView(exists);
        }
    }
}
