package com.soltezo.hermes.core.request;

/**
 * One argument of a RequestBean: its declared class and its value as JSON, or, for a
 * callable argument, the key of the registered object and the interfaces its proxy implements.
 */
public class RequestParameter {
    private String parameterClassName;
    private String parameterValue;
    private boolean callableParameter;
    private String parameterInterfaces;
    private String parameterObjKey;
    private boolean isNull;

    public RequestParameter(String parameterClassName, String parameterValue) {
        this.parameterClassName = parameterClassName;
        this.parameterValue = parameterValue;
        // isNull follows the JSON string, so a null argument needs no value to decode.
        this.isNull = parameterValue == null;
    }

    public RequestParameter(String parameterClassName, String parameterInterfaces, String parameterObjKey) {
        this.parameterClassName = parameterClassName;
        this.parameterInterfaces = parameterInterfaces;
        this.parameterObjKey = parameterObjKey;
        // Marks the argument as a registered object: parameterValue stays null and the key stands
        // in for the value.
        this.callableParameter = true;
        // A null object key means a null argument.
        this.isNull = parameterObjKey == null;
    }

    public String getParameterClassName() {
        return parameterClassName;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public boolean isCallableParameter() {
        return callableParameter;
    }

    public String getParameterInterfaces() {
        return parameterInterfaces;
    }

    public String getParameterObjKey() {
        return parameterObjKey;
    }

    public boolean isNull() {
        return isNull;
    }
}
