package com.soltezo.hermes.core.response;

/**
 * The answer to a RequestBean: the plain result, or the key of a registered callable result.
 */
public class ResponseBean {
    private String callableKey;
    private Object result;

    /**
     * Either field may be null. This class does not check that only one is set.
     */
    public ResponseBean(String callableKey, Object result) {
        this.callableKey = callableKey;
        this.result = result;
    }

    public String getCallableKey() {
        return callableKey;
    }

    public Object getResult() {
        return result;
    }
}
