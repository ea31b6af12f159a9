/*
 * Response holder: success flag, HTTP code, message, headers, and body or error body text.
 */
package com.fenritec.app.network.executer;

import java.util.List;
import java.util.Map;

public class NetResp {
    public boolean success;
    public String body;
    public String errorBody;
    public String message;
    public int code;
    public Map<String,List<String>> header;
}
