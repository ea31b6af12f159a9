// Stand-in for the Umeng push SDK's UTrack (not served by any registry): only holds the ICallBack
// type that PushAgent's alias calls report to.
package com.umeng.message;

public final class UTrack {

    private UTrack() {
    }

    public interface ICallBack {

        void onMessage(boolean isSuccess, String message);
    }
}
