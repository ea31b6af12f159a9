/*
 * Receives callbacks from the push SDK. Pass-through messages become local notifications through
 * AppPushManager, and a tapped notification opens MainActivity with the message content. Command
 * and registration results update the instance's last known registration id, alias, account, topic
 * and accept-time window, but only on a zero result code, and those fields otherwise feed only the
 * status log lines. A successful registration is also handed to AppPushManager.
 */
package com.fenritec.app.receiver;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenritec.app.manger.AppPushManager;
import com.fenritec.lib.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public static final String LogTag = "MiPushMessageReceiver";
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.d(LogTag, "onReceivePassThroughMessage is called. " + message.toString());
        AppPushManager.getInstance().showPushNotification(context, message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(android.content.Context context, MiPushMessage message) {
        LogUtil.d(LogTag, "onNotificationMessageClicked is called. " + message.toString());

        // 推送内容作为跳转数据交给主界面
        String jumpJson = message.getContent();
        Intent intent = new Intent();
        // The activity is addressed by package name and fully qualified class name.
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity, and
        // starting one without the flag fails.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.fenritec.app.MainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The raw message content is passed unparsed under the jumpJson extra, so a null or empty
        // content reaches MainActivity as is.
        intent.putExtra("jumpJson", jumpJson);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.d(LogTag, "onNotificationMessageArrived is called. " + message.toString());
        LogUtil.d(LogTag, getSimpleDate() + " " + message.getContent());
        // Topic wins over alias: when a message carries both, only mTopic is updated, and when it
        // carries neither, both fields keep their previous values.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        LogUtil.d(LogTag, "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.d(LogTag, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null instead of an index error; for example, a
        // one-element list yields that element as cmdArg1 and null as cmdArg2.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        LogUtil.d(LogTag, "cmd: " + command + " | arg1: " + cmdArg1 + " | arg2: " + cmdArg2 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());

        // Each command changes its field only when getResultCode() is 0, so a failed command
        // leaves the last successful value in the log. The unset variants store their first
        // argument the same way as the set variants.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that reads two arguments: with arguments A and B on
            // success, mStartTime becomes A and mEndTime becomes B.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

        LogUtil.d(LogTag, "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.d(LogTag, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        LogUtil.d(LogTag, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());

        // Only a successful register command records the id and forwards it to
        // AppPushManager.setRegToken; anything else changes only the log output.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                AppPushManager.getInstance().setRegToken(mRegId);
            }
        }
        LogUtil.d(LogTag, "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }


    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh is the 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
