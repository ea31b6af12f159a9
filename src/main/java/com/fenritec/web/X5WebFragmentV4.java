/*
 * Support-library web fragment built on LazyFragment. It shows one X5WebView, reads the title and
 * url set by setupArguments, falls back to getDefUrl (which subclasses such as SalonFragment
 * override) and forwards the view's events to an IX5WebEvent. Unlike X5WebFragment, it fetches
 * that receiver once per view creation with SunHermes.getInstance and checks it for null on every
 * forward, so a missing receiver drops titles and URL changes and makes startChoiceFile report
 * false.
 */
package com.fenritec.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.fenritec.appremote.intf.IX5WebEvent;
import com.fenritec.apptheme.base.LazyFragment;
import com.soltezo.hermes.core.SunHermes;

public class X5WebFragmentV4 extends LazyFragment implements IX5WebEvent {

    String mUrl = "";
    String mTitle = "";
    private X5WebView mX5WebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(inflater.getContext())
                .inflate(R.layout.fragment_x5web, container,
                        false);
    }

    /**
     * Works like the platform fragment: it returns false after stepping back one page, and true
     * when the caller should handle back.
     */
    public boolean tryBackPressed() {
        if (mX5WebView != null && mX5WebView.getWebView().canGoBack()) {
            mX5WebView.getWebView().goBack();
        } else
            return true;
        return false;
    }

    /**
     * Overridable default used when the url argument is null or empty; the base version asks
     * IAppVarProvider for the app's default web URL.
     */
    public String getDefUrl() {
        return SunHermes.getDefault().getInstance(IAppVarProvider.class).getWebDefUrl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mX5WebView != null && mX5WebView.getWebView() != null) {
            mX5WebView.getWebView().destroy();
        }
    }

    public Fragment setupArguments(String title, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
        return this;
    }

    private IX5WebEvent mIx5WebEvent;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before setTitle runs at the end of this method, so the initial title already
        // reaches the receiver.
        mIx5WebEvent = SunHermes.getDefault().getInstance(IX5WebEvent.class);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("url");
            mTitle = args.getString("title");
        } else {
            // Without arguments only the title gets a placeholder; mUrl stays empty, so getDefUrl
            // supplies the page below.
            mTitle = "loading...";
        }
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = getDefUrl();
        }
        mX5WebView = (X5WebView) view.findViewById(R.id.x5WebView);
        mX5WebView.setWebEvent(this);
        mX5WebView.loadUrl(mUrl);
        setTitle(mTitle);
    }

    @Override
    public void setTitle(String title) {
        if (mIx5WebEvent != null)
            mIx5WebEvent.setTitle(title);
    }

    @Override
    public boolean startChoiceFile() {
        if (mIx5WebEvent != null)
            return mIx5WebEvent.startChoiceFile();
        return false;
    }

    @Override
    public void callChoiceFileResult(int requestCode, int resultCode, Intent data) {
        // Depends on onViewCreated having run, since mX5WebView is assigned there.
        mX5WebView.onFileChoiceResult(resultCode, data);
    }

    @Override
    public void onPageUrlChange(String url) {
        if (mIx5WebEvent != null)
            mIx5WebEvent.onPageUrlChange(url);
    }
}
