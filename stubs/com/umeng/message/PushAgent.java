// Stand-in for the Umeng push SDK's PushAgent (not served by any registry): registration hands out
// a device token made locally, enable/disable and aliases are kept in memory, and every callback
// is delivered on the main thread; no server is contacted. Added for tests: getRegistrationId (the
// SDK's own name), isEnabled and getAliases read that state, and receive hands a message in as the
// push service delivers one.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TagManager tagManager = new TagManager();
    private final Map<String, Set<String>> aliasesByType = new HashMap<>();
    private UmengMessageHandler messageHandler;
    private String deviceToken;
    private boolean enabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * onFailure is never called here, unlike the Umeng SDK, whose registration can fail.
     */
    public void register(final IUmengRegisterCallback callback) {
        synchronized (this) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "");
            }
        }
        final String token = deviceToken;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token);
                }
            });
        }
    }

    public String getRegistrationId() {
        return deviceToken;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Set<String> getAliases(String type) {
        synchronized (aliasesByType) {
            Set<String> aliases = aliasesByType.get(type);
            return aliases == null ? new HashSet<String>() : new HashSet<>(aliases);
        }
    }

    /** A message from the push service: while push is enabled the message handler gets it on the main thread. */
    public void receive(final Context context, final UMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (enabled && messageHandler != null) {
                    messageHandler.handleMessage(context, message);
                }
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    /**
     * Always reports success, unlike the Umeng SDK, where enabling or disabling can end in
     * onFailure.
     */
    private void setEnabled(boolean value, final IUmengCallback callback) {
        enabled = value;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean ok = !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(type);
        if (ok) {
            synchronized (aliasesByType) {
                Set<String> aliases = aliasesByType.get(type);
                if (aliases == null) {
                    aliases = new HashSet<>();
                    aliasesByType.put(type, aliases);
                }
                aliases.add(alias);
            }
        }
        reportAlias(callBack, ok, ok ? "alias added" : "alias or type is empty");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean ok;
        synchronized (aliasesByType) {
            Set<String> aliases = aliasesByType.get(type);
            ok = aliases != null && aliases.remove(alias);
        }
        reportAlias(callBack, ok, ok ? "alias deleted" : "alias not found");
    }

    private void reportAlias(final UTrack.ICallBack callBack, final boolean ok, final String message) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(ok, message);
            }
        });
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Called once per opened screen; app-start statistics are not collected here. */
    public void onAppStart() {
    }
}
