/*
 * Status codes kept as strings and grouped into login-expiry, success, dialog-tip and no-tip sets,
 * compared as text.
 */
package com.fenritec.lib.conf;

/**
 * Http status code
 */
public class HttpCode {
    public static final String LOGIN_OVERDUE = "401";

    public static final String[] SUCCESS = {"200", "201", "9000"};

    public static final String DIALOG_TIP_CODE = "501";

    public static final String[] NO_TIP_CODE = {"1001"};
}
