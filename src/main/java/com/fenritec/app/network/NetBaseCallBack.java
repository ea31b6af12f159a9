package com.fenritec.app.network;

import io.reactivex.Observable;

/**
 * 网络请求返回
 */

public interface NetBaseCallBack {
    /**
     * 请求成功回调
     * @param method
     * @param response
     * @throws Exception
     */
    void onNetSuccess(Observable method, Object response)throws Exception;

    /**
     * 请求失败回调
     * @param method
     * @param ex
     */
    void onNetError(Observable method, Throwable ex);
}
