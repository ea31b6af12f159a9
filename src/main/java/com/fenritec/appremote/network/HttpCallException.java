package com.fenritec.appremote.network;

/**
 * A call that the server or the network refused, with its code and message.
 */
public class HttpCallException extends Exception {
    /**
     * Kept as text, so compare it with equals.
     */
    private final String code;

    public HttpCallException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
