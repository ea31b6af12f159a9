// Stand-in for the Tencent X5 web kernel's ValueCallback (not served by any registry). As in X5, it
// is the system android.webkit.ValueCallback under X5's name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
