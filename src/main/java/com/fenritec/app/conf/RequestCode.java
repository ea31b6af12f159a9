/*
 * Holds one shared int constant used as a request code.
 */
package com.fenritec.app.conf;

public class RequestCode {

    public static final int PERMISSIONREQUESTCODE = 197;
}
