/*
 * Keeps recent conversations in the conversations SharedPreferences file, one JSON entry per
 * conversation keyed as platform-chatId, e.g. "1-1005". startSaveConversationTask runs on the task
 * pool. It snapshots the conversations held in CimClientManager's cache map and writes each one
 * through saveConversation, and a flag turns away new requests while a run is in progress.
 * getConversationList reads back the entries for one platform, and clearAllConversation and
 * delConversationStore remove all entries or one.
 */
package com.fenritec.cim.imcore.base;

import android.content.SharedPreferences;

import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 管理会话记录
 */

public class CimConversationManager extends CimTaskManager {

    private volatile boolean isSaveConversationTaskDoing;

    public boolean startSaveConversationTask() {
        // Returns false without queuing anything while a save is still running, including its
        // trailing sleep.
        if (isSaveConversationTaskDoing) {
            return false;
        }
        isSaveConversationTaskDoing = true;
        getTaskPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Conversation> cs = getAllConversationListOnMemery();
                    for (Conversation c : cs) {
                        CimClientManager.getInstance().saveConversation(c);
                    }
                    // Sleeping after the writes keeps the flag set for 5 more seconds, so calls
                    // within that window are dropped instead of rewriting everything again.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isSaveConversationTaskDoing = false;
                }
            }
        });
        return true;
    }

    public List<Conversation> getAllConversationListOnMemery() {
        List<Conversation> conversations = new ArrayList<>();
        // For each cached chat, both its OUTSIDE and its INSIDE platform conversation are
        // considered.
        for (Long chatId : CimClientManager.getInstance().getCacheMap().keySet()) {
            ImCacheData c = CimClientManager.getInstance().getImCacheData(chatId);

            Conversation conversation = c.getConversation(ImPlatformType.OUTSIDE.id);
            if (conversation != null) {
                // A group conversation is kept even with no messages; any other conversation only
                // if it has a last message.
                if (conversation.getType() == CIMConversationType.Group.value() || conversation.getLastMsg() != null) {
                    conversations.add(conversation);
                }
            }

            conversation = c.getConversation(ImPlatformType.INSIDE.id);
            if (conversation != null) {
                if (conversation.getType() == CIMConversationType.Group.value() || conversation.getLastMsg() != null) {
                    conversations.add(conversation);
                }
            }
        }
        return conversations;
    }

    public List<Conversation> getConversationList(short platform) {
        SharedPreferences sp = getConversationSp();
        if (sp == null) {
            return Collections.emptyList();
        }
        Map<String, ?> map = getConversationSp().getAll();
        if (Utils.isEmpty(map)) {
            return Collections.emptyList();
        }

        List<Conversation> list = new ArrayList<>();
        // The dash keeps one platform from matching another that shares its leading digits, e.g.
        // prefix "1-" matches "1-1005" but not "10-1005".
        String prefix = platform + "-";
        for (String key : map.keySet()) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            // Entries with an empty string are skipped; each remaining value is parsed as
            // Conversation JSON.
            String json = sp.getString(key, "");
            if(Utils.isEmpty(json)){
                continue;
            }
            list.add(SunHermes.getDefault().getGson().fromJson(json, Conversation.class));
        }

        return list;

    }

    protected boolean saveConversation(Conversation mConversation) {
        if (mConversation == null) {
            return false;
        }
        // Null or non-positive chat ids are refused, so every stored key has a positive chatId.
        if (mConversation.getChatId() == null) {
            return false;
        }
        if (mConversation.getChatId() <= 0) {
            return false;
        }
        String key = mConversation.getPlatform() + "-" + mConversation.getChatId();
        String value = SunHermes.getDefault().getGson().toJson(mConversation);
        // apply() writes asynchronously, so a true result does not mean the entry has reached
        // disk.
        getConversationSp().edit().putString(key, value).apply();
        return true;
    }

    /**
     * 清空最近联系人列表
     */
    public void clearAllConversation() {
        SharedPreferences sharedPreferences = getConversationSp();
        if (sharedPreferences == null) {
            return;
        }
        Map<String, ?> map = sharedPreferences.getAll();
        if (Utils.isEmpty(map)) {
            return;
        }
        SharedPreferences.Editor editorAdd = sharedPreferences.edit();
        Set<String> keySet = map.keySet();
        // Every key collected from getAll is removed in one editor, so one apply empties the file.
        for (String key : keySet) {
            editorAdd.remove(key);
        }
        editorAdd.apply();
    }

    /**
     * 删除最近联系人,同步数据更新存储
     */
    public boolean delConversationStore(Conversation mConversation) {
        if (mConversation == null) {
            return false;
        }
        SharedPreferences sharedPreferences = getConversationSp();
        if (sharedPreferences == null) {
            return false;
        }

        SharedPreferences.Editor editorAdd = sharedPreferences.edit();

        // The key is built the same way as in saveConversation. Removing a key that is not stored
        // does nothing, and the method still returns true.
        String key = mConversation.getPlatform() + "-" + mConversation.getChatId();
        editorAdd.remove(key);

        editorAdd.apply();
        return true;
    }
}
