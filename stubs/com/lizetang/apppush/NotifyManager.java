// Stand-in for the lizetang apppush library's NotifyManager (not served by any registry):
// showNotification posts a real notification through NotificationManager (on its own channel on
// API 26+) that fires the given Intent when tapped; getPendingIntent wraps an Intent in a
// PendingIntent, for an activity or, when broadcast is true, for a broadcast.
package com.lizetang.apppush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class NotifyManager {

    private static final String CHANNEL_ID = "app_push";

    private static NotifyManager sInstance;

    private final AtomicInteger requestCodes = new AtomicInteger();

    private NotifyManager() {
    }

    public static synchronized NotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotifyManager();
        }
        return sInstance;
    }

    /**
     * The push time, when given, is the notification's time and identifies it, so the same push
     * shown twice replaces itself; without one the current time is used and a new id is taken.
     */
    public void showNotification(Context context, Long pushTime, String title, String content,
                                 Intent intent, boolean broadcast) {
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
        boolean hasTime = pushTime != null && pushTime > 0;
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(hasTime ? pushTime : System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true);
        PendingIntent pendingIntent = getPendingIntent(context, intent, broadcast);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        int id = hasTime ? pushTime.hashCode() : requestCodes.incrementAndGet();
        manager.notify(id, builder.build());
    }

    /** Null for a null Intent. Each call gets its own request code, so extras are never mixed. */
    public PendingIntent getPendingIntent(Context context, Intent intent, boolean broadcast) {
        if (intent == null) {
            return null;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        int requestCode = requestCodes.incrementAndGet();
        if (broadcast) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        Intent activityIntent = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, activityIntent, flags);
    }
}
