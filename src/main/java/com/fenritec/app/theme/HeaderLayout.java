/*
 * A title bar container that looks up its child views by id and forwards back-button clicks to a
 * HeaderLayoutEvent callback. Call init after the children exist and before any setter, because
 * setters quietly do nothing while their view reference is null. The right-hand "more" area is the
 * exception: it is looked up on first use instead. init, setTitle, setTitleTextColor and
 * disableBackBtn return this, so calls can be chained.
 */
package com.fenritec.app.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.app.R;

public class HeaderLayout extends LinearLayout implements View.OnClickListener {

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private TextView tvHeaderTitle;
    private TextView tvTitleRight;
    private View btnBack;
    private View layoutRightMore;
    private ImageView imgBlack;
    private HeaderLayoutEvent mHeaderLayoutEvent;

    /**
     * Views are looked up only while still null, so calling init again keeps the first references
     * and registers the back listener once, while the event callback is replaced on every call.
     */
    public HeaderLayout init(HeaderLayoutEvent mHeaderLayoutEvent) {

        this.mHeaderLayoutEvent = mHeaderLayoutEvent;

        if (tvHeaderTitle == null)
            tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

        if (tvTitleRight == null)
            tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);

        if (btnBack == null) {
            btnBack = findViewById(R.id.btnBack);
            btnBack.setOnClickListener(this);
        }

        if (imgBlack == null)
            imgBlack = (ImageView) findViewById(R.id.imgBlack);
        return this;
    }

    public HeaderLayout disableBackBtn() {
        // INVISIBLE keeps the button's space in the layout, so the title does not shift.
        if (btnBack != null) btnBack.setVisibility(View.INVISIBLE);
        return this;
    }

    public HeaderLayout setTitle(String title) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(title);
        }
        return this;
    }

    public HeaderLayout setTitleTextColor(int colorId) {
        if (tvHeaderTitle != null) {
            // The value goes straight to setTextColor, which expects a resolved color rather than
            // a resource id.
            tvHeaderTitle.setTextColor(colorId);
        }
        return this;
    }

    /**
     * Makes the right-hand text visible and sets its label and click handler in one call.
     */
    public void setRightText(String text, OnClickListener clickListener) {
        if (tvTitleRight != null) {
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText(text);
            tvTitleRight.setOnClickListener(clickListener);
        }
    }

    public void setBackImageResource(int backid) {
        if (imgBlack != null) {
            imgBlack.setImageResource(backid);
        }
    }

    public void enableMoreBtn(OnClickListener listener) {
        // Not looked up in init; the reference is fetched on first use by this method or by
        // diasbleMoreBtn.
        if (layoutRightMore == null) layoutRightMore = findViewById(R.id.layoutRightMore);
        layoutRightMore.setVisibility(View.VISIBLE);
        layoutRightMore.setOnClickListener(listener);
    }

    public void diasbleMoreBtn() {
        if (layoutRightMore == null) layoutRightMore = findViewById(R.id.layoutRightMore);
        // GONE removes the area from the layout, unlike the INVISIBLE used for the back button.
        layoutRightMore.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed to this listener; a click needs init to have been given a
        // non-null event.
        if (v.getId() == R.id.btnBack) {
            mHeaderLayoutEvent.requestFinish();
        }
    }
}
