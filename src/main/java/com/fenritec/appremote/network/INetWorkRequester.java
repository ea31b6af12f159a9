/*
 * Declares the request operations run by the class named in @CallableClass, reached through
 * SunHermes. HttpRunnable looks it up and calls doRequest with its filled NetReq; the doGet and
 * doPost overloads take root, path and params directly, with an optional timeout. Every method may
 * throw, and HttpRunnable routes what doRequest throws to onError.
 */
package com.fenritec.appremote.network;

import com.soltezo.hermes.core.annotion.CallableClass;

import java.util.Map;

/**
 * Description: 网络请求接口定义析象（实现类交予service进程处理）<br>
 * 请通过代理方式隔离逻辑
 * 见{@link com.fenritec.appremote.network.HttpRunnable}<br>
 */

@CallableClass(target = "com.fenritec.app.network.executer.NetWorkRequester")
public interface INetWorkRequester {


    NetResp doRequest(NetReq netReq) throws Exception ;


    //图片或文件下载
     boolean downLoadFile(FileReq fileReq) throws Exception;

    NetResp doGet(String webRoot, String path, Map<String, String> params, int timeout) throws Exception;

    NetResp doGet(String webRoot, String path, Map<String, String> params) throws Exception;

    NetResp doPost(String webRoot, String path, Map<String, String> params) throws Exception;

    NetResp doPost(String webRoot, String path, Map<String, String> params, int timeout) throws Exception;

    /*return null表示没有下载中的任务,否则为下载进度*/
    FileResp getDownLoadStatus(FileReq fileReq) throws Exception;
}
