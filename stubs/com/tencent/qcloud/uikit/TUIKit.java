// Stand-in for TUIKit, the entry class of Tencent's chat UI kit (com.tencent.qcloud.uikit, not
// served by any registry). The real init sets up the Tencent IM SDK behind the kit; this app
// talks to its own CIM server instead, so there is nothing to set up.
package com.tencent.qcloud.uikit;

import android.content.Context;

public final class TUIKit {

    private TUIKit() {
    }

    public static void init(Context context, int sdkAppId, BaseUIKitConfigs<?> configs) {
    }
}
