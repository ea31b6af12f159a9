// Stand-in for the Xiaomi push SDK's MiPushClient (not served by any registry): registration makes
// a regId locally, accounts and topics are kept in memory, and each command's result is broadcast
// inside the app so that its PushMessageReceiver (when declared) gets the usual callbacks; no
// server is contacted.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class MiPushClient {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_ARGUMENTS = "mipush_arguments";
    static final String EXTRA_RESULT_CODE = "mipush_result_code";
    static final String EXTRA_REASON = "mipush_reason";

    private static final Set<String> accounts = new HashSet<>();
    private static final Set<String> topics = new HashSet<>();
    private static String regId;

    private MiPushClient() {
    }

    /**
     * appId and appKey are ignored here; in the real SDK they identify the app to the push server.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String id;
        synchronized (MiPushClient.class) {
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
            }
            id = regId;
        }
        sendCommandResult(context, "register", id);
    }

    public static void unregisterPush(Context context) {
        synchronized (MiPushClient.class) {
            regId = null;
            accounts.clear();
            topics.clear();
        }
    }

    public static void setUserAccount(Context context, String account, String category) {
        synchronized (MiPushClient.class) {
            accounts.add(account);
        }
        sendCommandResult(context, "set-account", account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        synchronized (MiPushClient.class) {
            accounts.remove(account);
        }
        sendCommandResult(context, "unset-account", account);
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            topics.add(topic);
        }
        sendCommandResult(context, "subscribe-topic", topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            topics.remove(topic);
        }
        sendCommandResult(context, "unsubscibe-topic", topic);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putStringArrayListExtra(EXTRA_ARGUMENTS, new ArrayList<>(Arrays.asList(argument)));
        // The result code is always 0 and no reason is set, so every command here reads as a
        // success; the real SDK can report a failed command with a nonzero code and a reason.
        intent.putExtra(EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
