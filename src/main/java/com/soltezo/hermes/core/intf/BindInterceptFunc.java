package com.soltezo.hermes.core.intf;

import android.content.Context;

import com.soltezo.hermes.core.utils.ServiceConnectionManager;

/**
 * @Description: 拦截bind方法
 */
public interface BindInterceptFunc {

    /**
     * 接管系统的BindServiceConnection
     * @param connection 原始的connection
     * @param processName 目标service的process
     * @param serviceName 目标service的名字
     * @return true 表示拦截bind，不进入系统。反之进入默认流程bindService
     */
    boolean tryBindCustomizeService(Context context, ServiceConnectionManager.HermesServiceConnection connection,
                                    String processName, String serviceName);

}
