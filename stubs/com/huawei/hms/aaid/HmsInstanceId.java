// Stand-in for Huawei HMS's HmsInstanceId (not served by any registry): getToken hands out a token
// made locally and kept in memory per app id and scope, deleteToken forgets it; no server is
// contacted. An empty app id fails, as it would against the real service.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {

    private static HmsInstanceId sInstance;

    private final Map<String, String> tokens = new HashMap<>();

    private HmsInstanceId() {
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HmsInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken(String appId, String scope) {
        String key = checkedKey(appId, scope);
        String token = tokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(key, token);
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) {
        tokens.remove(checkedKey(appId, scope));
    }

    private static String checkedKey(String appId, String scope) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("app id is empty");
        }
        return appId + "/" + scope;
    }
}
