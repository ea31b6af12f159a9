/*
 * Reports either that all requested permissions were granted or one that was rejected.
 */
package com.fenritec.lib.inft;

public interface PermissionRequestCallBack {
    void onPermissionsAllGiven();

    void onPermissionHasReject(String permission);
}
