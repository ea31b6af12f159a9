/*
 * Gives BasePluginThemeActivity2 screens a title bar found by id layoutHeader0100 on first request
 * and initialised once with this activity as its HeaderLayoutEvent; requestFinish behaves like the
 * back button.
 */
package com.fenritec.apptheme.base;

import com.fenritec.apptheme.R;
import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;
import com.fenritec.lib.inft.PermissionRequestCallBack;

public abstract class BasePluginActivity2 extends BasePluginThemeActivity2
		implements HeaderLayoutEvent {

	private HeaderLayout layoutHeader;// 标题栏

	/**
	 * 获取标题栏UI
	 */
	public HeaderLayout getTitleLayout() {
		if (this.layoutHeader == null) {
			this.layoutHeader = (HeaderLayout) findViewById(R.id.layoutHeader0100);
			if (this.layoutHeader != null) {
				this.layoutHeader.init(this);
			}
		}
		return this.layoutHeader;
	}

	
	public void setTitleBackgroundRes(int resId) {
		// Does nothing when the content view holds no header, since getTitleLayout then returns
		// null.
		this.layoutHeader = getTitleLayout();
		if (this.layoutHeader != null) {
			this.layoutHeader.setBackgroundResource(resId);
		}
	}

	@Override
	public void startRequestPermission(String[] requests, boolean locateSelf,
			PermissionRequestCallBack callBack) {
	}
	
	@Override
	public void requestFinish() {
		// Routed through onBackPressed so a subclass that overrides back handling also controls
		// this path.
		this.onBackPressed();
	};
	
	// 点击headerLeft事件时调用 重载供子类使用//

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
