// Stand-in for the Umeng push SDK's IUmengCallback (not served by any registry): the callback
// PushAgent.enable and PushAgent.disable report their result to.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
