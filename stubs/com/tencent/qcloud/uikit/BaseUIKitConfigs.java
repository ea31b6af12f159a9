// Stand-in for BaseUIKitConfigs of Tencent's chat UI kit (com.tencent.qcloud.uikit, not served by
// any registry): the kit's settings, passed to TUIKit.init. The app only ever passes the defaults.
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs<T> {
}
