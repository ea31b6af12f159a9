/*
 * Result of one request; HttpRunnable reads success, message and body from it.
 */
package com.fenritec.appremote.network;

import java.util.List;
import java.util.Map;

public class NetResp {
    public boolean success;
    public String body;
    public int code;
    public String message;
    public String errorBody;
    public Map<String, List<String>> header;
}
