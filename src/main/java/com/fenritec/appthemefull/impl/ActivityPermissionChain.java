package com.fenritec.appthemefull.impl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.fenritec.appthemefull.utils.AppUtils;
import com.fenritec.lib.inft.IActivityChain;
import com.fenritec.lib.inft.PermissionRequestCallBack;

/**
 * Chain link that asks for runtime permissions (request code 197) and reports the result:
 * all given, or the last permission the user refused.
 */
public class ActivityPermissionChain extends IActivityChain {
    private static final int REQUEST_CODE = 197;
    private Activity mActivity;
    private PermissionRequestCallBack mCallBack;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        mNext.init(activity);
    }

    public void startRequestPermission(String[] permissions, boolean showRationale, PermissionRequestCallBack callBack) {
        mCallBack = callBack;
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || TextUtils.isEmpty(AppUtils.getRejectPermission(mActivity, permissions))) {
            if (callBack != null) {
                callBack.onPermissionsAllGiven();
            }
        } else {
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && mCallBack != null) {
            String rejectPermission = "";
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    rejectPermission = permissions[i];
                }
            }
            if (TextUtils.isEmpty(rejectPermission)) {
                mCallBack.onPermissionsAllGiven();
            } else {
                mCallBack.onPermissionHasReject(rejectPermission);
            }
        }
        mNext.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        mNext.preCreate(savedInstanceState);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        mNext.onCreated(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mNext.initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mNext.onDestroy();
    }

    @Override
    public void onResume() {
        mNext.onResume();
    }

    @Override
    public void onPause() {
        mNext.onPause();
    }

    @Override
    public void onStop() {
        mNext.onStop();
    }

    @Override
    public Object proceed(Object o) {
        return mNext.proceed(o);
    }
}
