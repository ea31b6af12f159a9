/*
 * A title bar that finds its child views by id on first use and caches them in fields. init must
 * run once the children exist and before the title, right-text and back-image setters, which do
 * nothing while their fields are still null. The back button's clicks reach onClick, which calls
 * requestFinish on the event given to init. The right-side buttons are looked up when first
 * enabled, and the W31 button is inflated from a ViewStub on first use. Most setters return this
 * so calls can be chained after init.
 */
package com.fenritec.apptheme.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.apptheme.R;
import com.fenritec.apptheme.intf.HeaderLayoutEvent;

public class HeaderLayout extends LinearLayout implements View.OnClickListener {

    private TextView tvHeaderTitle;
    private TextView tvTitleRight;

    private View btnBack;
    private ImageView imgBlack;

    private ViewGroup layoutRightBtnMore;
    private ImageView imgRightBtnMore;

    private HeaderLayoutEvent mHeaderLayoutEvent;

    //w42的大图标
    private ImageView imgRightIconW42;
    //w31的添加图标
    private ImageView imgRightBtnW31;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each view is looked up only while its field is null, so calling init again just swaps the
     * event and does not register the back listener a second time.
     */
    public HeaderLayout init(HeaderLayoutEvent headerLayoutEvent) {
        mHeaderLayoutEvent = headerLayoutEvent;

        if (tvHeaderTitle == null) {
            tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
        }

        if (tvTitleRight == null) {
            tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        }

        if (btnBack == null) {
            btnBack = findViewById(R.id.btnBack);
            // Routing back clicks to this view is what lets onClick call requestFinish.
            btnBack.setOnClickListener(this);
        }

        if (imgBlack == null) {
            imgBlack = (ImageView) findViewById(R.id.imgBlack);
        }

        return this;
    }

    public HeaderLayout disableBackBtn() {
        if (null != btnBack) {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
            // shift.
            btnBack.setVisibility(INVISIBLE);
        }
        return this;
    }

    public HeaderLayout setTitle(int strRId) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(strRId);
        }
        return this;
    }

    public HeaderLayout setTitle(String title) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setText(title);
        }
        return this;
    }

    public HeaderLayout setTitleTextColor(int titleTextColor) {
        if (tvHeaderTitle != null) {
            tvHeaderTitle.setTextColor(titleTextColor);
        }
        return this;
    }

    public void setRightText(String text, View.OnClickListener l) {
        if (tvTitleRight != null) {
            tvTitleRight.setVisibility(VISIBLE);
            tvTitleRight.setText(text);
            tvTitleRight.setOnClickListener(l);
        }
    }

    public void setBackImageResource(int id) {
        if (imgBlack != null) {
            imgBlack.setImageResource(id);
        }
    }

    /**
     * Works without init because it looks up its own views; both the container and the icon are
     * made visible, and the container takes the click listener.
     */
    public void enableMoreBtn(View.OnClickListener l) {
        if (layoutRightBtnMore == null) {
            layoutRightBtnMore = (ViewGroup) findViewById(R.id.layoutRightBtnMore);
        }
        if (imgRightBtnMore == null) {
            imgRightBtnMore = (ImageView) findViewById(R.id.imgRightBtnMore);
        }
        layoutRightBtnMore.setVisibility(VISIBLE);
        layoutRightBtnMore.setOnClickListener(l);

        imgRightBtnMore.setVisibility(VISIBLE);
    }

    /**
     * 禁用右上角更多按钮.
     */
    public void disableMoreBtn() {
        // Null checks make this a no-op if the button was never enabled.
        if (layoutRightBtnMore != null) {
            layoutRightBtnMore.setVisibility(GONE);
        }
        if (imgRightBtnMore != null) {
            imgRightBtnMore.setVisibility(GONE);
        }
    }


    public void setLeftImageClickListener(View.OnClickListener l) {
        // init must have run first, else btnBack is null; replacing the listener also stops back
        // clicks from reaching onClick and requestFinish.
        btnBack.setOnClickListener(l);
    }

    public void setRightImageClickListener(View.OnClickListener l) {
        this.enableMoreBtn(l);
    }

    /**
     * 右上角添加 指定ID的图片 并且设置监听器
     *
     * @param resId
     * @param l
     */
    public void enableMoreBtn(int resId, View.OnClickListener l) {
        // Called first so imgRightBtnMore has been looked up before its image is set.
        enableMoreBtn(l);
        imgRightBtnMore.setImageResource(resId);
    }


    //center_rightImg  w42
    public void enableRightImageBtnW53(int resId, View.OnClickListener l) {
        // Looked up once and cached in imgRightIconW42.
        if (imgRightIconW42 == null) {
            imgRightIconW42 = (ImageView) findViewById(R.id.imgRightBtnW53);
        }
        imgRightIconW42.setVisibility(View.VISIBLE);
        imgRightIconW42.setImageResource(resId);
        imgRightIconW42.setOnClickListener(l);
    }

    public void enableRightImageBtnW31(int resId, View.OnClickListener l) {
        if (imgRightBtnW31 == null) {
            // A ViewStub can be inflated only once and leaves the hierarchy when it is, so caching
            // imgRightBtnW31 keeps later calls from looking the stub up again.
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub_title_right_add_w31);
            View inflated = viewStub.inflate();
            imgRightBtnW31 = (ImageView) inflated.findViewById(R.id.imgRightBtnW31);
        }
        imgRightBtnW31.setVisibility(View.VISIBLE);
        imgRightBtnW31.setImageResource(resId);
        imgRightBtnW31.setOnClickListener(l);
    }

    public void diasbleRightImageBtnW53() {
        // enableRightImageBtnW53 must have been called first, else the field is null.
        imgRightIconW42.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, using the event passed to init.
        if (view.getId() == R.id.btnBack) {
            mHeaderLayoutEvent.requestFinish();
        }
    }
}
