/*
 * Activity layer that runs runtime-permission and notification-enabled checks and reports the
 * results through callbacks stored in fields. When permissionAutoTip is set, a rejected permission
 * or disabled notifications first show a dialog that can open the system settings, and the
 * callback fires when that dialog is dismissed. The flag and the permission callback are
 * overwritten by each startRequestPermission call, and the notification path reads the same flag.
 */
package com.fenritec.app.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.fenritec.app.manger.ActivityTool;
import com.fenritec.app.utils.MAppUtil;
import com.fenritec.appthemefull.utils.AppUtils;
import com.fenritec.lib.inft.DialogMsgListener;
import com.fenritec.lib.inft.NotifiRequestCallBack;
import com.fenritec.lib.inft.PermissionRequestCallBack;

public abstract class PermissionCheckActivity extends BaseLogicActivity {

    private NotifiRequestCallBack notifiRequestCallBack;
    private PermissionRequestCallBack permissionRequestCallBack;

    /**
     * Set only by startRequestPermission, yet tipOpenAppNotify also reads it, so the notification
     * dialog depends on the most recent permission request. It is false if no request has been
     * made yet.
     */
    private boolean permissionAutoTip = false;

    //处理运行时权限 start
    //启动权限的申请
    public void startRequestPermission(String[] permissions, PermissionRequestCallBack permissionRequestCallBack) {
        // With a callback, no dialog is shown. Without one, the overload below turns the settings
        // dialog on.
        this.startRequestPermission(permissions, false, permissionRequestCallBack);
    }

    public void startRequestPermission(String[] permissions) {
        this.startRequestPermission(permissions, true, null);
    }

    @Override
    public void startRequestPermission(String[] permissions, boolean permissionAutoTip, PermissionRequestCallBack permissionRequestCallBack) {
        // Both fields are stored before any check, because the result may arrive later in
        // onRequestPermissionsResult and must reach this callback.
        this.permissionRequestCallBack = permissionRequestCallBack;
        this.permissionAutoTip = permissionAutoTip;
        //无需申请权限
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsAllGiven();
        } else {
            if (this.hasPermission(permissions)) {
                onPermissionsAllGiven();
            } else {
                // The request code 197 is the only code onRequestPermissionsResult acts on.
                ActivityCompat.requestPermissions(this, permissions, 197);
            }
        }
    }
    public boolean hasPermission(String[] permissions) {
        // An empty string from getRejectPermission means no permission in the array is rejected.
        return TextUtils.isEmpty(AppUtils.getRejectPermission(this.getActivity(), permissions));
    }

    /**
     * 权限申请结果返回。
     * 系统弹出权限申请的dialog后，无论允许与否都会返回到这个方法。
     * requestCode为 197
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array is ignored, so neither callback fires for that result.
        if (requestCode == 197 && grantResults.length > 0) {
            String rejectPermission = "";
            // Only the last rejected permission is kept. For [camera granted, location denied,
            // storage denied], storage is what gets reported.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    rejectPermission = permissions[i];
                }
            }
            if (TextUtils.isEmpty(rejectPermission)) {
                //所有权限都被授予
                onPermissionsAllGiven();
            } else {
                onPermissionHasReject(rejectPermission);
            }
        }
    }
    //处理运行时权限 end


    public void startRequestNotificationOpen(NotifiRequestCallBack calBack) {
        this.notifiRequestCallBack = calBack;
        // The callback is stored even when notifications are already on, so a later dialog dismiss
        // reports to it.
        if (isNotificationEnabled(this)) {
            //通知已开启
            if (notifiRequestCallBack != null)
                notifiRequestCallBack.onAppNotifyIsOpen();
        } else {
            tipOpenAppNotify();
        }

    }

    /**
     * 判断是否开启通知栏权限
     */
    public boolean isNotificationEnabled(Context context) {
        // Any failure while checking is treated as notifications being off.
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
            return isOpened;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //所有的权限都没被拒绝
    public void onPermissionsAllGiven() {
        if (permissionRequestCallBack != null) {
            permissionRequestCallBack.onPermissionsAllGiven();
        }
    }


    private void tipOpenAppNotify() {
        if (permissionAutoTip) {
            // The OK handler opens the app's notification settings, and the callback learns that
            // notifications are off only when the dialog is dismissed.
            showOkDialog("确认", String.format("为更好的接收消息，请给%s打开消息通知", MAppUtil.getAppName(this)), new DialogMsgListener() {
                @Override
                public void onDismiss() {
                    if (notifiRequestCallBack != null) {
                        notifiRequestCallBack.onAppNotifyNoOpen();
                    }
                }

                @Override
                public void onOk(View v) {
                    //打开通知设置
                    ActivityTool.getInstance().gotoNotificationSetting(PermissionCheckActivity.this);
                }

                @Override
                public void onCancel(View v) {
                }
            });
        } else {
            // Without the auto-tip dialog, the callback is told straight away that notifications
            // are off.
            if (notifiRequestCallBack != null) {
                notifiRequestCallBack.onAppNotifyNoOpen();
            }
        }
    }

    //并不是所有的权限都被授予
    public void onPermissionHasReject(final String rejectPermission) {
        if (permissionAutoTip) {
            // The dismiss handler passes the rejected permission on to the stored callback. The OK
            // handler opens the app's permission settings.
            showOkDialog("确认", String.format("在设置-应用-%s-权限中开启所有权限，以正常使用App！", MAppUtil.getAppName(this)), new DialogMsgListener() {
                @Override
                public void onDismiss() {
                    if (permissionRequestCallBack != null) {
                        permissionRequestCallBack.onPermissionHasReject(rejectPermission);
                    }
                }

                @Override
                public void onOk(View v) {
                    ActivityTool.getInstance().gotoPermissionSetting(PermissionCheckActivity.this);
                }

                @Override
                public void onCancel(View v) {
                }
            });
        } else {
            if (permissionRequestCallBack != null) {
                permissionRequestCallBack.onPermissionHasReject(rejectPermission);
            }
        }
    }

}
