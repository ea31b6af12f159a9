/*
 * Compound view that wraps a BaseWebView together with a progress bar. It signs own-site URLs
 * before loading, reports title and URL changes to an IX5WebEvent, installs a JavaScript bridge
 * while attached, and passes the page's file upload requests to the host's picker. setWebEvent has
 * to be called first, because the navigation and file-chooser callbacks use the receiver without a
 * null check. mUrl holds the last URL seen by the client callbacks, and change notifications
 * compare against it.
 */
package com.fenritec.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.fenritec.appremote.intf.IX5WebEvent;
import com.fenritec.lib.LogUtil;
import com.fenritec.web.js.LztAppJavaScript;
import com.soltezo.hermes.core.SunHermes;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

import me.leoholfy.ADIntentUtils;

public class X5WebView extends RelativeLayout {
    private ProgressBar webProgressBar;
    private BaseWebView mWebView;
    private IX5WebEvent mWebEvent;
    private LztAppJavaScript lztAppJavaScript;
    /**
     * Pending page callbacks for a file upload: one for the single-Uri chooser variants and one
     * for the array variant. Each is set when the page asks and cleared once onFileChoiceResult
     * answers it.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Updated only by the client callbacks, never by loadUrl itself.
     */
    private String mUrl;

    public String getCurrUrl() {
        return mUrl;
    }

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here, so the layout inflation and client wiring are done
     * in this one place.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_appwebview, this);
        webProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        mWebView = (BaseWebView) findViewById(R.id.webViewBase);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any bridge left from an earlier attach is destroyed first, and the new one is exposed to
        // page scripts under the name lztAppJs.
        if (lztAppJavaScript != null) {
            lztAppJavaScript.destroy();
        }
        lztAppJavaScript = new LztAppJavaScript(getContext());
        mWebView.addJavascriptInterface(lztAppJavaScript, "lztAppJs");
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach the bridge is destroyed and its name removed before super runs, and the next
        // attach installs a fresh bridge.
        if (lztAppJavaScript != null) {
            lztAppJavaScript.destroy();
        }
        mWebView.removeJavascriptInterface("lztAppJs");
        super.onDetachedFromWindow();
    }

    public void setWebEvent(IX5WebEvent webEvent) {
        this.mWebEvent = webEvent;
    }

    public void loadUrl(String url) {
        // Goes through correctUrl so that a directly loaded own-site URL is signed too.
        mWebView.loadUrl(correctUrl(url));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    public BaseWebView getWebView() {
        return mWebView;
    }

    // Own-site urls without a signature get a signed token appended
    private String correctUrl(String url) {
        if (TextUtils.isEmpty(url))
            return url;
        // The _sign= check keeps a URL that already carries a signature from being signed again.
        if (isOwnSiteHost(url) && !url.contains("_sign=")) {
            IAppVarProvider mAppProvider = SunHermes.getDefault().getInstance(IAppVarProvider.class);
            return mAppProvider.getUrlPingSignToken(url);
        }
        return url;
    }

    private static boolean isOwnSiteHost(String url) {
        // Accepts hosts with at least three dot-separated labels whose second-to-last label equals
        // the word in the check, after lowercasing. A four-label host is judged on its third
        // label, and a two-label host is rejected even when its first label matches.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host))
            return false;
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 3 && "example".equals(labels[labels.length - 2]);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // ADIntentUtils gets the first chance at every link, and returning true when it
            // handles the link keeps the web view from loading it.
            if (ADIntentUtils.
                    getInstance(view.getContext().getApplicationContext())
                    .shouldOverrideUrlLoadingByApp(mWebView, s))
                return true;

            // When correctUrl rewrites a link, the rewritten URL is loaded instead and true stops
            // the original; an unchanged link falls through to the default handling. The change is
            // reported before mUrl is updated, so a later onPageFinished for the same URL does not
            // report it again.
            String newUrl = correctUrl(s);
            if (!TextUtils.equals(mUrl, newUrl)) {
                mWebEvent.onPageUrlChange(newUrl);
            }
            mUrl = newUrl;
            if (!TextUtils.equals(s, newUrl)) {
                view.loadUrl(newUrl);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, newUrl);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            if (view != null) {
                try {
                    // A page without a title returns from inside the try, so neither the title nor
                    // mUrl is updated for it; an exception from the receiver is swallowed, and
                    // mUrl is still updated afterwards.
                    if (TextUtils.isEmpty(view.getTitle())) {
                        return;
                    }
                    LogUtil.showlog("onPageFinished:" + view.getTitle());
                    mWebEvent.setTitle(view.getTitle());
                    if (!TextUtils.equals(mUrl, s)) {
                        mWebEvent.onPageUrlChange(s);
                    }
                } catch (Exception ignore) {
                }
                mUrl = s;
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, and no path lets it proceed.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.showlog("onReceivedError:" + errorCode + "-" + description);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // The bar is hidden from 90 percent on rather than at 100: progress 45 shows it at 45,
            // while progress 90 hides it.
            if (i >= 90)
                webProgressBar.setVisibility(GONE);
            else {
                webProgressBar.setVisibility(VISIBLE);
                webProgressBar.setProgress(i);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String s,
                                 String s1, JsResult jsPromptResult) {
            return super.onJsAlert(null, s, s1, jsPromptResult);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                mWebEvent.setTitle(s);
                LogUtil.showlog("onReceivedTitle:" + s);
            } catch (Exception ignore) {
            }

        }

        // The three openFileChooser variants differ only in their parameters and all store the
        // single-Uri callback. onShowFileChooser stores the array callback and returns true,
        // meaning the page is answered later through onFileChoiceResult.
        public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
            Log.i("test", "openFileChooser 1");
            X5WebView.this.uploadFile = uploadFile;
            openFileChooseProcess();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.i("test", "openFileChooser 2");
            X5WebView.this.uploadFile = uploadFile;
            openFileChooseProcess();
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<android.net.Uri> uploadFile, String acceptType, String captureType) {
            Log.i("test", "openFileChooser 3");
            X5WebView.this.uploadFile = uploadFile;
            openFileChooseProcess();
        }

        @Override
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + uploadFile.toString());
            uploadFiles = uploadFile;
            openFileChooseProcess();
            return true;
        }
    };

    private void openFileChooseProcess() {
        // Goes through the event receiver, which in the activity setup reaches
        // X5WebActivity.startChoiceFile; the answer arrives later through onFileChoiceResult.
        mWebEvent.startChoiceFile();
    }

    public void onFileChoiceResult(int resultCode, Intent data) {
        // RESULT_OK answers each pending callback with the picked Uri, or with null when there is
        // no data, and the array form gets a one-element array that may hold null. RESULT_CANCELED
        // answers both callbacks with null. Each answered callback is then cleared, while any
        // other result code leaves both pending.
        if (resultCode == Activity.RESULT_OK) {
            if (uploadFile != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                        : data.getData();
                uploadFiles.onReceiveValue(new Uri[]{result});
                uploadFiles = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }
}
