/*
 * A TextView that flips a checked flag on each click and exposes it as state_checked. When there
 * is a left compound drawable, it also centers that drawable and the text together. Every
 * constructor registers the view as its own click listener. An outside listener set through
 * setmOnClickListener runs after the toggle, so it sees the new state.
 */
package com.fenritec.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CheckableTextView extends TextView implements Checkable, View.OnClickListener {
    /**
     * Merged into the drawable state while the view is checked.
     */
    private static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Kept apart from the View's own click listener slot, which this view uses for itself.
     */
    private View.OnClickListener mOnClickListener;
    private boolean mChecked;

    public CheckableTextView(Context context) {
        super(context);
        init();
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A View has one click listener, so calling setOnClickListener from outside would replace
        // this toggle handler.
        super.setOnClickListener(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing is notified here; a change only refreshes the drawable state.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables is the left drawable.
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                // Worked example: view width 300, text 100, drawable 24 and padding 8 give a body
                // of 132, so the canvas shifts right by (300-132)/2 = 84.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View view) {
        this.toggle();
        if (null != mOnClickListener) {
            mOnClickListener.onClick(view);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        this.setChecked(!mChecked);
    }
}
