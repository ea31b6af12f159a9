/*
 * Turns chat launch extras into a three-slot array of platform id, conversation type code and chat
 * id, leaving unreadable slots null. Two launch shapes are read: an IS_GROUP flag with an
 * INTENT_DATA long, or an "id" string of comma-separated platform, type and chat id. The Intent
 * overloads return an all-null array for null input, and the getChatId helpers take slot 2,
 * returning null on any exception.
 */
package com.fenritec.app.chat;

import android.content.Intent;
import android.os.Bundle;

import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.lib.Utils;

/**
 *  统一解析进入chat的参数: [平台id, 会话类型, chatId]
 */
public class ImPageTypeUtils {
    public static Long getChatIdByPageTypeParams(Intent intent) {
        try {
            return (Long) getChatParamsByPageTypeParams(intent)[2];
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Long getChatIdByPageTypeParams(Bundle bundle) {
        try {
            return (Long) getChatParamsByPageTypeParams(bundle)[2];
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Object[] getChatParamsByPageTypeParams(Bundle bundle) {
        Object[] ret = new Object[3];
        if (bundle.containsKey("IS_GROUP")) {
            boolean isGroup = bundle.getBoolean("IS_GROUP");
            if (isGroup) {
                ret[1] = CIMConversationType.Group.value();
            } else {
                ret[1] = CIMConversationType.C2C.value();
            }
        }
        if (bundle.containsKey("INTENT_DATA")) {
            // INTENT_DATA takes priority over "id"; a key holding no long value yields 0.
            ret[2] = bundle.getLong("INTENT_DATA", 0l);
        } else if (bundle.containsKey("id")) {
            //[平台id,会话类型,chatId]

            String chatIdPar = bundle.getString("id", "");
            String[] chatIds = chatIdPar.split(",");
            // At least three segments are required, e.g. "1,2" returns with slots 0 and 2 unset,
            // while "1,2,300" fills all three when both codes are known.
            if (chatIds.length <= 2) {
                //会话id也必须有
                return ret;
            }
            //0是平台id
            Integer ipt = Utils.obj2int(chatIds[0]);
            ImPlatformType platformType = ImPlatformType.idOf(ipt);
            // Parsing stops at the first unknown code, so an invalid type segment keeps the
            // platform in slot 0 but leaves the chat id unset.
            if (platformType == null) {
                return ret;
            }
            ret[0] = ipt;


            //1是会话类型
            ipt = Utils.obj2int(chatIds[1], 0);
            CIMConversationType cvsType = CIMConversationType.valueOf(ipt);
            if (cvsType == null) {
                return ret;
            }
            ret[1] = ipt;
            //2是chatId
            ret[2] = Utils.obj2long(chatIds[2], 0L);
        }
        return ret;
    }
    public static Object[] getChatParamsByPageTypeParams(Intent intent) {
        Object[] ret = new Object[3];
        if (intent == null) {
            return ret;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return ret;
        }
        return getChatParamsByPageTypeParams(extras);
    }
}
