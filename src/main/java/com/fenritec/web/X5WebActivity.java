/*
 * Hosts an X5WebFragment on a titled screen and acts as its IX5WebEvent receiver by registering
 * itself with SunHermes under that interface, so the fragment's lookups reach it. The url and
 * title extras go to the fragment, and page URL changes come back to toggle the title bar's more
 * button, whose popup menu is built from the current URL. File picking runs through this
 * activity's result handling and is routed back to the fragment, and a pay-end push closes the
 * screen.
 */
package com.fenritec.web;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.fenritec.appremote.intf.IX5WebEvent;
import com.fenritec.appthemefull.BasePluginCompatActivity2;
import com.fenritec.lib.conf.CommonPushAction;
import com.fenritec.web.utils.UrlType;
import com.fenritec.web.widget.WebMenuPopView;
import com.soltezo.hermes.core.SunHermes;

import java.util.List;

public class X5WebActivity extends BasePluginCompatActivity2 implements IX5WebEvent, View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_x5web;
    }

    private String mUrl = "";

    private X5WebFragment fragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered before the fragment is added, because the fragment's onViewCreated already
        // calls setTitle on the object looked up under IX5WebEvent.
        SunHermes.getDefault().registerDynamicObject(IX5WebEvent.class, this);
        mUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        TextUtils.isEmpty(mUrl);
        setTitle(title);

        fragment = new X5WebFragment();
        fragment.setupArguments(title, mUrl);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        getFragmentManager().beginTransaction().add(R.id.container2, fragment).commitAllowingStateLoss();
    }

    @Override
    public void setTitle(String title) {
        getTitleLayout().setTitle(title);
    }

    @Override
    public boolean startChoiceFile() {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // The request code here must match the one onActivityResult checks, and a false return
            // tells the fragment that no picker was started.
            startActivityForResult(Intent.createChooser(i, "选择文件"), 0x7b);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's own request is passed on; the fragment hands the result to X5WebView,
        // which answers the page's pending upload callback.
        if (requestCode == 0x7b) {
            callChoiceFileResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void callChoiceFileResult(int requestCode, int resultCode, Intent data) {
        fragment.callChoiceFileResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageUrlChange(String url) {
        mUrl = url;
        // A list containing type 1 turns on the title bar's more button, with this activity as its
        // click listener; any other URL hides the button.
        List<Integer> types = UrlType.checkUrlTypeList(url);
        if (types.contains(1)) {
            getTitleLayout().enableMoreBtn(this);
        } else {
            getTitleLayout().disableMoreBtn();
        }
    }

    @Override
    public void onBackPressed() {
        // tryBackPressed returns true only when the web view has no page to go back to, so back
        // first walks the page history and only then leaves the screen.
        if (fragment.tryBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mWebMenuWindow = null;
        // Unregistering here pairs with the registration in initView, so lookups stop returning
        // this activity once it is destroyed.
        SunHermes.getDefault().unregisterDynamicObject(IX5WebEvent.class, this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgRightBtnMore || id == R.id.layoutRightBtnMore) {
            showWebMenuWindow(v);
        }
    }

    private PopupWindow mWebMenuWindow;

    /**
     * The popup is built lazily and given the URL current at creation; its dismiss listener clears
     * the field, so the next tap builds a new popup with the then-current URL.
     */
    public void showWebMenuWindow(View view) {
        if (mWebMenuWindow == null) {
            View layoutContent = getLayoutInflater().inflate(R.layout.pop_article_webmenu, null);
            WebMenuPopView layoutPopView = (WebMenuPopView) layoutContent.findViewById(R.id.layoutWebMenuPopView);
            mWebMenuWindow = new PopupWindow(layoutContent,
                    getResources().getDimensionPixelSize(R.dimen.x228),
                    getResources().getDimensionPixelSize(R.dimen.x242), true);
            mWebMenuWindow.setTouchable(true);
            mWebMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mWebMenuWindow = null;
                }
            });
            layoutPopView.setUpUrl(mUrl);
        }
        // The overload that takes offsets and a gravity exists only from KitKat, so older versions
        // show the menu without the offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebMenuWindow.showAsDropDown(view,
                    -getResources().getDimensionPixelSize(R.dimen.x10),
                    -getResources().getDimensionPixelSize(R.dimen.x28),
                    0);
        } else {
            mWebMenuWindow.showAsDropDown(view);
        }
    }

    @Override
    public boolean onDataUpdate(int action, Object data) {
        // A pay-end push finishes this screen, and the update is still passed on to the base
        // class.
        if (action == CommonPushAction.ON_ORDER_PAY_END) {
            finish();
        }
        return super.onDataUpdate(action, data);
    }
}
