/*
 * Request settings holder: root, path, headers and params, timeouts defaulting to 10, 30 and 30,
 * method post.
 */
package com.fenritec.app.network.executer;

import java.util.Map;

public class NetReq {
    public String root;
    public String path;
    public Map<String, String> header;
    public Map<String, String> params;
    public int connectTimeOut = 10;
    public int readTimeOut = 30;
    public int writeTimeOut = 30;
    public String method = "post";

    public int cacheTimes;
}
