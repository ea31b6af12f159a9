// Stand-in for the Xiaomi push SDK's PushMessageReceiver (not served by any registry): the
// BroadcastReceiver apps extend. onReceive turns MiPushClient's in-app command-result broadcasts,
// and broadcasts carrying a message (mipush_message_type pass_through, arrived or clicked, with
// mipush_content, mipush_topic, mipush_alias), into the callbacks below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String EXTRA_MESSAGE_TYPE = "mipush_message_type";
    static final String EXTRA_CONTENT = "mipush_content";
    static final String EXTRA_TOPIC = "mipush_topic";
    static final String EXTRA_ALIAS = "mipush_alias";

    /**
     * Every callback here runs directly inside onReceive, on the thread that delivers the
     * broadcast; the real SDK passes the intent on to its own message-handling service and calls
     * the callbacks from there.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(MiPushClient.EXTRA_COMMAND);
        if (command != null) {
            MiPushCommandMessage message = new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra(MiPushClient.EXTRA_ARGUMENTS),
                    intent.getLongExtra(MiPushClient.EXTRA_RESULT_CODE, -1L),
                    intent.getStringExtra(MiPushClient.EXTRA_REASON));
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT),
                intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_ALIAS));
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
