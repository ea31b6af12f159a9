/*
 * Base of the response beans: a code string and a message.
 */
package com.fenritec.appremote.bean;

public class BaseNetBean {
    public String code;
    public String message;
}
