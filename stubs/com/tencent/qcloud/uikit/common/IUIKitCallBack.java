// Stand-in for IUIKitCallBack of Tencent's chat UI kit (com.tencent.qcloud.uikit.common, not served
// by any registry): the kit's result callback, onSuccess with the result object or onError with the
// module name, an error code and a message.
package com.tencent.qcloud.uikit.common;

public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
