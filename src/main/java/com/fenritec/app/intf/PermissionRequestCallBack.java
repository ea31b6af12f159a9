/*
 * Receives permission request results, one call for each permission not granted.
 */
package com.fenritec.app.intf;

public interface PermissionRequestCallBack {

    void onPermissionHasReject(String permission);//未同意或拒绝

    void onPermissionsAllGiven();//全部允许

}
