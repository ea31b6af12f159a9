/*
 * Drives a menu for a web article. setUpUrl derives an article id from the URL and requests the
 * article's info. onNetSuccess stores the article and sets the collect and like icons, and a click
 * on the collect or like row sends ArticleService the opposite of the current state. Each kind of
 * request keeps its own HttpRunnable field, and onNetSuccess tells results apart by comparing the
 * runnable against those fields. The view must be inflated from a layout holding the menu ids, so
 * that onFinishInflate finds the icons before any result arrives.
 */
package com.fenritec.web.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.intf.IToastManager;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.web.R;
import com.fenritec.web.api.ArticleService;
import com.fenritec.web.bean.ArticleBean;
import com.fenritec.web.bean.BaseMapBean;
import com.fenritec.web.utils.UrlUtil;
import com.soltezo.hermes.core.SunHermes;

public class WebMenuPopView extends LinearLayout implements Caller, View.OnClickListener {
	/**
	 * Each field holds the most recent request of its kind. A newer request of the same kind
	 * replaces it, so a result from the older request no longer matches in onNetSuccess and is
	 * dropped.
	 */
	private HttpRunnable<BaseMapBean<ArticleBean>> infoObs;
	private HttpRunnable<BaseNetBean> likeObs;
	private HttpRunnable<BaseNetBean> unLikeObs;
	private HttpRunnable<BaseNetBean> collectObs;
	private HttpRunnable<BaseNetBean> unCollectObs;
	/**
	 * Starts empty, so the open-in-browser row has no address until setUpUrl runs.
	 */
	private String mUrl = "";

	@SuppressLint("NewApi")
	public WebMenuPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public WebMenuPopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WebMenuPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebMenuPopView(Context context) {
		super(context);
	}

	public void setUpUrl(String url) {
		this.mUrl = url;
		// The id comes from UrlUtil.checkUrlId and is passed unchanged to ArticleService.info.
		String id = UrlUtil.checkUrlId(mUrl);
		infoObs = HttpCreater.getInstance().createDefault(this, false, false, true, ArticleService.class)//
				.info(id).exec(this);
	}

	@Override
	public void onNetSuccess(HttpRunnable httpRunnable, NetReq netReq, Object result) {
		// The comparison is by identity, so only the exact runnable returned by exec is
		// recognized.
		if (httpRunnable == infoObs) {
			BaseMapBean<ArticleBean> baeBean = (BaseMapBean<ArticleBean>) result;
			articleBean = baeBean.data;
			imgCollect.setChecked(baeBean.data.getIsCollect());
			imgLike.setChecked(baeBean.data.getIsLike());
			return;
		}
		if (httpRunnable == likeObs) {
			showToast(((BaseNetBean) result).message);
			// The local article copy is updated too, so the next click on the same row sends the
			// opposite request without fetching the info again.
			articleBean.setLike(true);
			imgLike.setChecked(true);
			return;
		}
		if (httpRunnable == unLikeObs) {
			showToast(((BaseNetBean) result).message);
			articleBean.setLike(false);
			imgLike.setChecked(false);
			return;
		}
		if (httpRunnable == collectObs) {
			showToast(((BaseNetBean) result).message);
			articleBean.setCollect(true);
			imgCollect.setChecked(true);
			return;
		}
		if (httpRunnable == unCollectObs) {
			showToast(((BaseNetBean) result).message);
			articleBean.setCollect(false);
			imgCollect.setChecked(false);
			return;
		}
	}

	private void showToast(String msg) {
		SunHermes.getDefault().getInstance(IToastManager.class).show(msg);
	}

	@Override
	public void onNetError(HttpRunnable httpRunnable, NetReq netReq, Exception netError) {
	}

	private CheckableImageView imgCollect;
	private CheckableImageView imgLike;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.layoutMenuCollect).setOnClickListener(this);
		findViewById(R.id.layoutMenuLike).setOnClickListener(this);
		findViewById(R.id.layoutMenuOpenBrow).setOnClickListener(this);
		imgCollect = (CheckableImageView) findViewById(R.id.imgCollect);
		imgLike = (CheckableImageView) findViewById(R.id.imgLike);
		// the icons show the server's state; a touch on them goes to their row, which saves it
		imgCollect.setClickable(false);
		imgLike.setClickable(false);
	}

	private ArticleBean articleBean;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutMenuCollect) {
			// articleBean stays null until the info request succeeds; until then both rows only
			// show a toast.
			if (articleBean == null) {
				showToast("网络错误");
				return;
			}
			// A null flag counts as not collected, so the click sends collect; the like row below
			// treats a null flag the same way.
			if (articleBean.getIsCollect() != null && articleBean.getIsCollect()) {
				// The article id is turned into a string by concatenating it with "".
				unCollectObs = HttpCreater.getInstance().createDefault(this, false, false, true, ArticleService.class).cancelCollect("" + articleBean.getId()).exec(this);
			} else {
				collectObs = HttpCreater.getInstance().createDefault(this, false, false, true, ArticleService.class).collect("" + articleBean.getId()).exec(this);
			}
			return;
		}
		if (id == R.id.layoutMenuLike) {
			if (articleBean == null) {
				showToast("网络错误");
				return;
			}
			if (articleBean.getIsLike() != null && articleBean.getIsLike()) {
				unLikeObs = HttpCreater.getInstance().createDefault(this, false, false, true, ArticleService.class).cancelLike("" + articleBean.getId()).exec(this);
			} else {
				likeObs = HttpCreater.getInstance().createDefault(this, false, false, true, ArticleService.class).like("" + articleBean.getId()).exec(this);
			}
			return;
		}
		if (id == R.id.layoutMenuOpenBrow) {
			// Any failure to start the view intent, such as no app handling the URL or an empty
			// URL, is caught and shown as a toast.
			try {
				Intent action = new Intent();
				action.setAction(Intent.ACTION_VIEW);
				action.setData(Uri.parse(mUrl));
				getContext().startActivity(action);
			} catch (Exception e) {
				showToast("打开失败，请检查系统浏览器");
			}
			return;
		}
	}
}
