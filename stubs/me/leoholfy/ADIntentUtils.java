// Stand-in for ADIntentUtils (leoholfy's URL-to-app helper, not served by any registry): a web link
// whose scheme is not one a browser loads (weixin:, alipays:, tel:, intent:, ...) is handed to the
// app that handles it, and the page does not try to load it.
package me.leoholfy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ADIntentUtils {
    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "about", "file", "data", "blob", "javascript");
    private static ADIntentUtils sInstance;
    private final Context mContext;

    private ADIntentUtils(Context context) {
        mContext = context;
    }

    public static synchronized ADIntentUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ADIntentUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** True when the url was taken away from the web view (opened, or tried, in another app). */
    public boolean shouldOverrideUrlLoadingByApp(View webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme) || WEB_SCHEMES.contains(scheme.toLowerCase(Locale.US))) {
            return false;
        }
        try {
            Intent intent = "intent".equalsIgnoreCase(scheme)
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
