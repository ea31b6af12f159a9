// Stand-in for the Tencent X5 web kernel's WebChromeClient (not served by any registry). X5 WebView
// (stub) calls these from the system WebView's own chrome client; the defaults are the system ones:
// the system shows JavaScript alerts, no file chooser is offered.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Called by X5 for old pages' file inputs; the system WebView here only calls onShowFileChooser. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What a page's file input asks for; the code here only passes it on. */
    public static abstract class FileChooserParams {
    }
}
