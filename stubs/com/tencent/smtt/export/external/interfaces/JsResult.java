// Stand-in for the Tencent X5 web kernel's JsResult (not served by any registry): the answer handle
// of a JavaScript dialog. X5 WebView (stub) hands on the system WebView's android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
