package com.soltezo.hermes.core.request;

/**
 * One call sent to a CallableService: the target's key, the method and its parameters.
 * A key holding "#" names a registered instance, otherwise a class (or a dynamic key).
 */
public class RequestBean {
    private String objectKey;
    private String methodName;
    private boolean dynamic;
    private boolean retCallable;
    private RequestParameter[] requestParameters;

    /**
     * The parameter array is stored as given, not copied, so later changes by the caller show
     * here.
     */
    public RequestBean(String objectKey, String methodName, boolean dynamic, boolean retCallable,
                       RequestParameter[] requestParameters) {
        this.objectKey = objectKey;
        this.methodName = methodName;
        this.dynamic = dynamic;
        // retCallable and dynamic are kept as the sender set them; this class only carries them.
        this.retCallable = retCallable;
        this.requestParameters = requestParameters;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRetCallable() {
        return retCallable;
    }

    public RequestParameter[] getRequestParameters() {
        return requestParameters;
    }
}
