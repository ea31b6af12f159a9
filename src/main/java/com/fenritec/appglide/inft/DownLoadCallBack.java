/*
 * Callback reporting a download's success, or its failure with a code and message.
 */
package com.fenritec.appglide.inft;

public interface DownLoadCallBack {


    void onError(int stateCode, String msg);

    void onSuccess();

}
