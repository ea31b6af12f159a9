// Stand-in for the Umeng push SDK's IUmengRegisterCallback (not served by any registry): the
// callback PushAgent.register reports the device token (or a failure) to.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
