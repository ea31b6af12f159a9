/*
 * An ImageView that keeps a checked flag, flips it on each click and exposes it to drawables as
 * state_checked. The constructors read android:checked from the XML attributes and then register
 * the view as its own click listener. A click calls toggle, which does nothing while toggling is
 * disabled. setChecked changes the flag, refreshes the drawable state and notifies the listener,
 * but only when the value really changes. setImageDrawable wraps a bitmap image in a state list so
 * that an unchecked view shows a half-transparent copy.
 */
package com.fenritec.app.widget;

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

/**
 * 可检查切换的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class CheckableImageView extends ImageView implements Checkable, View.OnClickListener {
    /**
     * Namespace used to look up the standard android:checked attribute in the XML attribute set.
     */
    private static final String ANDROIDXML = "http://schemas.android.com/apk/res/android";
    private static final int[] STATUS_CHECKED = {android.R.attr.state_checked};
    /**
     * An empty state set matches any state, so as the last state-list entry it acts as the
     * fallback.
     */
    private static final int[] STATUS_NORMAL = new int[0];
    private OnCheckedChangeListener checkedChangeListener;
    private boolean mChecked = false;
    /**
     * When false, clicks and toggle() have no effect, but setChecked still changes the state.
     */
    private boolean mCanToggle = true;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes or no checked attribute the value is false, which equals the initial
        // mChecked, so setChecked returns early. No listener can be set yet, so the initial XML
        // state never triggers a callback.
        setChecked(attrs != null && attrs.getAttributeBooleanValue(ANDROIDXML, "checked", false));
        setOnClickListener(this);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, STATUS_CHECKED);
        }
        return drawableState;
    }

    /**
     * 设置状态监听器
     *
     * @param checkedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void toggle() {
        if (mCanToggle) {
            setChecked(!mChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The early return keeps the listener from firing when the same value is set again.
        if (this.mChecked == checked) return;
        this.mChecked = checked;
        // Rebuilds the drawable state through onCreateDrawableState, so the state-list image
        // switches before the listener runs.
        refreshDrawableState();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.mChecked);
        }
    }

    @Override
    public void onClick(View view) {
        toggle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // redraw the image to make sure that the color effect reflect the
        // drawing state
        this.invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Other drawable types and null pass through unchanged, so they get no dimmed unchecked
        // look.
        if (drawable instanceof BitmapDrawable) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The copy wraps the same Bitmap object, and alpha 128 out of 255 makes it about half
            // opaque.
            BitmapDrawable grayDrawable = new BitmapDrawable(getResources(), bitmap);
            grayDrawable.setBounds(drawable.copyBounds());
            grayDrawable.setAlpha(128);
            // A state list takes the first entry that matches. A checked view shows the full
            // image, enabled or not. The half-transparent copy appears whenever the view is
            // unchecked.
            stateListDrawable.addState((new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}), drawable);
            stateListDrawable.addState(STATUS_CHECKED, drawable);
            stateListDrawable.addState(STATUS_NORMAL, grayDrawable);
            stateListDrawable.setBounds(drawable.copyBounds());
            drawable = stateListDrawable;
        }
        super.setImageDrawable(drawable);
    }

    /**
     * 是否可以触发切换状态
     *
     * @param canToggle
     */
    public void setCanToggle(boolean canToggle) {
        // Only toggle(), and so a click, checks this flag.
        this.mCanToggle = canToggle;
    }

    /**
     * 选中状态监听器
     */
    public interface OnCheckedChangeListener {
        /**
         * Called after the drawable state is refreshed, and only when the checked value has
         * changed.
         */
        void onCheckedChanged(CheckableImageView checkableImageView, boolean checked);
    }
}
