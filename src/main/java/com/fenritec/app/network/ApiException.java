/*
 * Exception that carries a numeric code and, for non-positive codes built from text, the original
 * code text.
 */
package com.fenritec.app.network;

import android.text.TextUtils;

import com.fenritec.app.utils.Utils;

/**
 * Description: 自定义异常，专为API服务
 */
public class ApiException extends Exception {

    private int code;//!<错误码（<0程序错误 >0为服务端错误）
    private String codeStr;//!<错误码 String
    //使用code，或者codeStr获取错误码

    public int getCode() {
        return code;
    }

    public String getCodeStr() {
        // Returns the stored text when there is one, else the number, so ApiException(404, msg)
        // gives 404.
        return TextUtils.isEmpty(codeStr)?String.valueOf(code):codeStr;
    }

    public String getMsg() {
        return getMessage();
    }

    /**
     * 是否是应用自己生成的错误
     *
     * @return
     */
    public boolean isOccurredInApp(){
        return getCode() < 0;
    }

    public ApiException(String codeStr, String msg) {
        super(msg);
        this.code = Utils.obj2int(codeStr);
        // A positive parsed code leaves codeStr null, so getCodeStr falls back to the number.
        if(this.code<=0)this.codeStr = String.valueOf(codeStr);//！如果code为非数值类型
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
