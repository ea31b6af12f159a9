// Stand-in for the Umeng push SDK's UmengMessageHandler (not served by any registry): the base
// class apps extend to handle push messages. A handled message is shown as a local notification
// (titled with the app's label) that opens the app, or the caller's own click PendingIntent.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static final String CHANNEL_ID = "umeng_push";

    private UMessage prevMessage;
    private int nextNotificationId = 1;

    public void setPrevMessage(UMessage uMessage) {
        this.prevMessage = uMessage;
    }

    public void handleMessage(Context context, UMessage msg) {
        setPrevMessage(msg);
        dealWithNotificationMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setDefaults(getNotificationDefaults(context, uMessage))
                .setAutoCancel(true);
        PendingIntent clickIntent = getClickPendingIntent(context, uMessage);
        if (clickIntent != null) {
            builder.setContentIntent(clickIntent);
        }
        manager.notify(nextNotificationId++, builder.build());
    }

    /** Custom (non-notification) messages are left to subclasses. */
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
    }

    public int getNotificationDefaults(Context context, UMessage uMessage) {
        return Notification.DEFAULT_ALL;
    }

    /** Opens the app's launcher activity; null when the app has none. */
    public PendingIntent getClickPendingIntent(Context context, UMessage uMessage) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return null;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, 0, launch, flags);
    }
}
