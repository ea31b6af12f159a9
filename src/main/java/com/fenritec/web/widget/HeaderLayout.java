/*
 * Wraps a title bar whose child views (title, right-hand text, back button, more button) are found
 * by id after the layout is inflated. The title, right-text and back-button methods do nothing
 * until init has found their views, and init also registers the back button's clicks, which call
 * the callback's requestFinish. setTitle, disableBackBtn and init return this so calls can be
 * chained.
 */
package com.fenritec.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritec.web.R;

/**
 * 标题栏封装
 */
public class HeaderLayout extends LinearLayout implements View.OnClickListener {
	private TextView tvHeaderTitle;
	private TextView tvTitleRight;
	private View btnBack;
	private View layoutRightMore;

	private HeaderLayoutEvent mHeaderLayoutEvent;

	public static interface HeaderLayoutEvent {
		void requestFinish();
	}

	/**
	 * Each child is looked up only once; a view absent from the layout stays null, and the methods
	 * that check for null then do nothing for it.
	 */
	public HeaderLayout init(HeaderLayoutEvent headerLayoutEvent) {
		mHeaderLayoutEvent = headerLayoutEvent;
		if (tvHeaderTitle == null)
			tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);

		if (tvTitleRight == null)
			tvTitleRight = (TextView)findViewById(R.id.tvTitleRight);

		if (btnBack == null)
			btnBack = findViewById(R.id.btnBack);

		if (btnBack != null) {
			btnBack.setOnClickListener(this);
		}

		return this;
	}

	public HeaderLayout(Context context) {
		this(context, null);
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public HeaderLayout disableBackBtn()
	{
		if (btnBack != null) btnBack.setVisibility(INVISIBLE);
		return this;
	}

	public HeaderLayout setTitle(String title) {

		if (tvHeaderTitle != null) {
			tvHeaderTitle.setText(title);
		}
		return this;
	}

	public void setRightText(String text, OnClickListener onClickListener) {
		if (tvTitleRight != null) {
			tvTitleRight.setVisibility(VISIBLE);
			tvTitleRight.setText(text);
			tvTitleRight.setOnClickListener(onClickListener);
		}
	}

	public void enableMoreBtn(OnClickListener onClickListener){
		// The more button is found here rather than in init, so these two methods work even before
		// init is called.
		if(layoutRightMore==null)
		    layoutRightMore = findViewById(R.id.layoutRightMore);
		layoutRightMore.setVisibility(VISIBLE);
		layoutRightMore.setOnClickListener(onClickListener);
	}

	public void diasbleMoreBtn()
	{
		if(layoutRightMore==null)
			layoutRightMore = findViewById(R.id.layoutRightMore);
		layoutRightMore.setVisibility(GONE);
			
	}

	@Override
	public void onClick(View v)
	{
		// init registers this listener only on the back button, so clicks here come from it and go
		// to the callback given to init.
		if(v.getId()==R.id.btnBack) mHeaderLayoutEvent.requestFinish();

	}
}
