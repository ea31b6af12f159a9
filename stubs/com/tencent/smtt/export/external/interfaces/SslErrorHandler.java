// Stand-in for the Tencent X5 web kernel's SslErrorHandler (not served by any registry): decides a
// page's certificate error. X5 WebView (stub) hands on the system android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * X5's handler also offers proceed; this stub has only cancel.
 */
public interface SslErrorHandler {
    void cancel();
}
