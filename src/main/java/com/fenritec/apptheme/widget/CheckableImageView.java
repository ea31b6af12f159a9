/*
 * An ImageView that keeps a checked flag, flips it on each click and exposes it to drawables as
 * the checked state. A click runs onClick, then toggle, setChecked and setCheckedUiOnly, which
 * calls refreshDrawableState so that onCreateDrawableState adds the checked state. Only setChecked
 * tells the listener. Each constructor registers the view as its own click listener, so setting
 * another click listener stops clicks from toggling. A bitmap image set on it is wrapped so it
 * draws fully opaque when checked and at alpha 0x80 out of 255 otherwise.
 */
package com.fenritec.apptheme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.fenritec.apptheme.impl.OnViewCheckedChangeListener;

@SuppressLint("AppCompatCustomView")
public class CheckableImageView
        extends ImageView
        implements Checkable, View.OnClickListener {

    /**
     * Changed only through setCheckedUiOnly, so the drawable state is always refreshed when it
     * changes.
     */
    private boolean mChecked = false;
    /**
     * When false, clicks and toggle() do nothing, but setChecked and setCheckedUiOnly still change
     * the state.
     */
    private boolean mCanToggle = true;

    private static final int[] STATUS_CHECKED = {android.R.attr.state_checked};
    /**
     * An empty state set matches any state, so it serves as the fallback entry of a
     * StateListDrawable.
     */
    private static final int[] STATUS_NORMAL = new int[]{};

    private OnViewCheckedChangeListener checkedChangeListener;

    public CheckableImageView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room to append state_checked without
        // running past the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, STATUS_CHECKED);
        }
        return drawableState;
    }

    public void setOnCheckedChangeListener(OnViewCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        if (this.mCanToggle) {
            setChecked(!this.mChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early keeps the listener from firing when nothing changed.
        if (mChecked == checked) {
            return;
        }
        setCheckedUiOnly(checked);

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    /**
     * Updates the look without notifying the listener, which suits setting the state from code
     * that already knows it.
     */
    public void setCheckedUiOnly(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawableState();
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the entry the StateListDrawable now picks appears at once.
        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            // The copy shares the bitmap but has its own alpha, so dimming it leaves the caller's
            // drawable untouched.
            BitmapDrawable checkedDrawable = new BitmapDrawable(getResources(), bm);
            checkedDrawable.setBounds(drawable.copyBounds());
            checkedDrawable.setAlpha(0x80);
            // StateListDrawable takes the first entry that matches, so both checked entries show
            // the original and any other state falls through to the translucent copy.
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawable);
            stateListDrawable.addState(STATUS_CHECKED, drawable);
            stateListDrawable.addState(STATUS_NORMAL, checkedDrawable);
            stateListDrawable.setBounds(drawable.copyBounds());
            drawable = stateListDrawable;
        }
        super.setImageDrawable(drawable);
    }

    public void setCanToggle(boolean mCanToggle) {
        this.mCanToggle = mCanToggle;
    }
}
