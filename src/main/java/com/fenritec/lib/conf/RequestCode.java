package com.fenritec.lib.conf;

/**
 * Activity request code
 */
public class RequestCode {
    /**
     * Modify the descriptive information request
     */
    public static final int ChangeDescrText = 125;
    //Permission request
    public static final int PERMISSIONREQUESTCODE = 197;

    public static final int ChangeNameText = 133;
}
