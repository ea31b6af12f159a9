package com.fenritec.appremote.network;

import java.util.Map;

/**
 * 网络请求传输层
 */
public class NetReq {
    public String root;//请求服务器根路径
    public String path;//请求接口路径
    public int connectTimeOut = 10;//socket timeOut
    public int readTimeOut = 30;//socket timeOut
    public int writeTimeOut = 30;//socket timeOut
    /**
     * Seconds; 0 by default. enableCahce sets 86400.
     */
    public int cacheTimes;//seconds
    public String method = "post";//请求方法

    public Map<String,String> header;//请求头
    public Map<String,String> params;//请求参数
    public Map<String,String> files;//请求文件
}
