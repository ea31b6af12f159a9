/*
 * Makes an ImageView act as a checkbox: clicks go to toggle(), which flips a checked flag unless
 * toggling is turned off. The flag is merged into the drawable state as state_checked, and a
 * registered listener hears only real changes. Bitmap images set on it are wrapped so the checked
 * state shows as full versus half-transparent.
 */
package com.fenritec.web.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * A Checkable ImageView
 */

@SuppressLint("AppCompatCustomView")
public class CheckableImageView extends ImageView implements Checkable,
		View.OnClickListener {

	private final static int[] STATUS_CHECKED = {
			android.R.attr.state_checked };
	/**
	 * An empty state set matches any state, so in a state list it must come last to act as the
	 * default.
	 */
	private final static int[] STATUS_NORMAL = {};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener; // 状态改变监听器
	private boolean mChecked; // 当前选中状态
	private boolean mCanToggle; // 是否可以切换不同状态

	public CheckableImageView(Context context) {
		super(context);
		mChecked = false;
		mCanToggle = true;
		setOnClickListener(this);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChecked = false;
		mCanToggle = true;
		setOnClickListener(this);
	}

	public CheckableImageView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		mChecked = false;
		mCanToggle = true;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks the parent for one spare slot so mergeDrawableStates has room to append
		// state_checked.
		final int[] states = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(states, STATUS_CHECKED);
		}
		return states;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/**
	 * 设置状态改变监听器
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	/**
	 * 设置是否可以切换不同状态
	 */
	public void setCanToggle(boolean canToggle) {
		this.mCanToggle = canToggle;
	}

	/**
	 * 切换状态(只有canToggle为true时才有效)
	 */
	@Override
	public void toggle() {
		if (mCanToggle)
			setChecked(!mChecked);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * 设置选中状态
	 */
	@Override
	public void setChecked(boolean check) {
		if (mChecked == check) {
			// no change, do nothing
			return;
		}
		mChecked = check;
		// Rebuilds the drawable state through onCreateDrawableState, which now adds or drops
		// state_checked; drawableStateChanged then invalidates so the image redraws.
		refreshDrawableState();

		if (null != checkedChangeListener) {
			// This view is not a CompoundButton, so the listener gets null as its button argument
			// and must rely on the boolean alone.
			checkedChangeListener.onCheckedChanged(null, mChecked);
		}
	}

	/*
	 * A BitmapDrawable is wrapped in a StateListDrawable: the original image
	 * is used when checked, a half-transparent copy otherwise. Other
	 * drawables are used as they are.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			StateListDrawable img = new StateListDrawable();
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

			// A second drawable over the same bitmap lets the faded copy take alpha 128 (about
			// half of 255) without changing the original drawable's alpha.
			BitmapDrawable disableDrawable = new BitmapDrawable(getResources(),
					bitmap);
			disableDrawable.setBounds(drawable.copyBounds());
			disableDrawable.setAlpha(128);

			// State lists pick the first match: a checked view shows the full image; the faded
			// copy shows whenever it is unchecked.
			img.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, drawable);

			img.addState(STATUS_CHECKED, drawable);
			img.addState(STATUS_NORMAL, disableDrawable);
			img.setBounds(drawable.copyBounds());

			drawable = img;
		}
		super.setImageDrawable(drawable);
	}
}
