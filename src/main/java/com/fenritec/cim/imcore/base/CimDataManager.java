/*
 * Holds the in-memory ImCacheData for each chat id in a ConcurrentHashMap and backs it with the
 * chat-cache SharedPreferences file, keyed by the chat id as a decimal string. getImCacheData is
 * the common entry point: it looks in the map, then in storage, and otherwise creates a fresh
 * entry and schedules a delayed save of the whole map. The put methods go through it and set one
 * piece of friend, user, group or conversation data on the entry. isMyFriend, isMyGroup and
 * getMessageOptInGroup read only the map, and clearAllImCacheData destroys every entry and wipes
 * the file.
 */
package com.fenritec.cim.imcore.base;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.entity.CIMFriend;
import com.fenritec.cim.entity.CIMGroup;
import com.fenritec.cim.entity.CIMUserInfoEntity;
import com.fenritec.cim.entity.Conversation;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.NotImplementedError;

/**
 * @description 管理聊天数据
 */
public class CimDataManager extends CimConversationManager {
    /**
     * Key used for a null chat id. Ids at or below 1 are never read from or written to storage, so
     * an entry under this key lives only in memory.
     */
    private static final long INVALID_ID = -1L;
    private volatile boolean isSaveImCacheDataTaskDoing;
    /**
     * Concurrent map, so the save task can iterate keys while other threads add or remove entries.
     */
    private Map<Long, ImCacheData> cacheMap = new ConcurrentHashMap<>();

    @Deprecated
    @NonNull
    public ImCacheData getImCacheData(Long chatId) {
        return getImCacheData(null, chatId);
    }

    @NonNull
    public ImCacheData getImCacheData(CIMConversationType conversationType, Long chatId) {
        // A null id maps to INVALID_ID, so every caller passing null shares one in-memory entry.
        if (chatId == null) {
            chatId = INVALID_ID;
        }
        ImCacheData data = cacheMap.get(chatId);
        if (data == null) {
            // 从本地读取
            data = getStoreImCacheData(chatId);
            if (data != null) {
                cacheMap.put(chatId, data);
            }
        }
        // Only a brand-new entry triggers the save task; entries found in memory or loaded from
        // storage do not.
        if (data == null) {
            data = new ImCacheData(conversationType, chatId);
            cacheMap.put(chatId, data);

            //确保数据保存
            startSaveImCacheDataTask();
        }
        // The caller's type is passed to the entry on every lookup, found or new; the deprecated
        // overload passes null.
        data.updateCIMConversationType(conversationType);
        return data;
    }

    public Conversation getConversation(CIMConversationType conversationType, Long chatId) {
        return getImCacheData(conversationType, chatId).getCurrConversation();
    }

    public Map<Long, ImCacheData> getCacheMap() {
        return cacheMap;
    }

    /**
     * 自己与自己通讯的缓存数据
     */
    public ImCacheData getSelfImCacheData(short platform) {
        return getImCacheData(CIMConversationType.C2C, CimClientManager.getInstance().getCurrChatId());
    }

    /**
     * 删除会话缓存
     */
    public void removeImCacheData(Long userId) {
        // Goes through getImCacheData, so an entry present only in storage is loaded before being
        // destroyed. The stored JSON itself is not deleted here.
        getImCacheData(userId).destroy();
        cacheMap.remove(userId);
    }

    public int getRoleInGroup(Long targetId) {
        throw new NotImplementedError();
    }

    public List<ImCacheData> getFriends() {
        List<ImCacheData> list = new ArrayList<>();
        for (ImCacheData d : cacheMap.values()) {
            if (d.isMyFriend()) {
                list.add(d);
            }
        }
        return list;
    }

    public boolean isMyGroup(Long targetId) {
        ImCacheData cache = cacheMap.get(targetId);
        if (cache == null) {
            return false;
        }
        return cache.isGroup();
    }

    public boolean isMyFriend(String targetId) {
        if (Utils.isEmpty(targetId)) {
            return false;
        }
        // Ids at or below 0 return false without a map lookup, e.g. "0" or "-5".
        long id = Utils.obj2long(targetId, INVALID_ID);
        if (id <= 0) {
            return false;
        }
        return isMyFriend(id);
    }

    /**
     * 是否是自己与自己聊天的对话
     *
     * @param targetId-与谁聊天的对话
     * @return 当targetId==自己的时候返回true,自己发送给自己的消息
     */
    public boolean isSelf(Long targetId) {
        return CimClientManager.getInstance().isSelf(targetId);
    }

    /**
     * 是否是自己的好友
     */
    public boolean isMyFriend(Long targetId) {
        // Reads the map only, so a friend whose entry has not been loaded yet reports false.
        ImCacheData cache = cacheMap.get(targetId);
        if (cache == null) {
            return false;
        }
        return cache.isMyFriend();
    }

    public List<ImCacheData> getMyGroupList() {
        List<ImCacheData> list = new ArrayList<>();
        for (ImCacheData d : cacheMap.values()) {
            if (d.isGroup()) {
                list.add(d);
            }
        }
        return list;
    }

    public List<ImCacheData> getGroupListByType(int groupType) {
        List<ImCacheData> list = new ArrayList<>();
        for (ImCacheData d : cacheMap.values()) {
            // Entries without group detail are skipped before groupType is compared.
            if (d.getGroupDetailEntity() == null) {
                continue;
            }
            if (groupType == d.getGroupDetailEntity().getGroupType()) {
                list.add(d);
            }
        }
        return list;
    }

    public int getMessageOptInGroup(Long targetId) {
        // Returns 0 for unknown ids, non-groups and groups without detail, so 0 does not tell
        // these cases apart from a real setting of 0.
        ImCacheData cache = cacheMap.get(targetId);
        if (cache == null) {
            return 0;
        }
        if (!cache.isGroup()) {
            return 0;
        }
        // A group entry may not have its detail entity set yet.
        if (cache.getGroupDetailEntity() == null) {
            return 0;
        }
        return cache.getGroupDetailEntity().messageOptInGroup;
    }

    public ImCacheData putCIMFriend(Long targetId, CIMFriend p) {
        // p is passed on unchecked, unlike putCIMUserProfile, which ignores null.
        ImCacheData cache = getImCacheData(CIMConversationType.C2C, targetId);
        cache.setTimFriend(p);
        return cache;
    }

    public ImCacheData putFriendEntity(Long targetId, FriendEntity p) {
        ImCacheData cache = getImCacheData(CIMConversationType.C2C, targetId);
        cache.setFriendEntity(p);
        return cache;
    }

    public ImCacheData putCIMUserProfile(Long targetId, CIMUserInfoEntity p) {
        ImCacheData cache = getImCacheData(CIMConversationType.C2C, targetId);
        // The entry is still created and typed C2C when p is null; only the profile update is
        // skipped.
        if (p == null) {
            return cache;
        }
        cache.setUserInfoEntity(p);
        return cache;
    }

    public ImCacheData putRsUserIMGroupEntity(Long targetId, RsUserIMGroupEntity p) {
        ImCacheData cache = getImCacheData(CIMConversationType.Group, targetId);
        if (p == null) {
            return cache;
        }
        // Members are keyed by their own user CIM id, while targetId selects the group entry.
        cache.putRsUserIMGroupEntity(p.getUserCimId(), p);
        return cache;
    }

    /**
     * 设置群成员的提示类型,消息免打扰
     *
     * @param targetId   群id
     * @param memberId   群成员id
     * @param remindType RemindType
     */
    public ImCacheData putGroupMemberRemindType(Long targetId, Long memberId, Short remindType) {
        ImCacheData cache = getImCacheData(CIMConversationType.Group, targetId);
        cache.putGroupMemberRemindType(memberId, remindType);
        return cache;
    }

    public ImCacheData putCIMGroupEntity(Long targetId, IMGroupEntity p) {
        ImCacheData cache = getImCacheData(CIMConversationType.Group, targetId);
        if (p == null) {
            return cache;
        }
        // A group entity without an id is ignored, leaving any earlier entity on the entry in
        // place.
        if (p.getId() == null) {
            return cache;
        }
        cache.setGroupEntity(p);
        return cache;
    }


    public ImCacheData putCIMGroupDetailInfo(Long targetId, CIMGroup group) {
        ImCacheData cache = getImCacheData(CIMConversationType.Group, targetId);
        if (group == null) {
            return cache;
        }
        cache.setGroupDetailEntity(group);
        return cache;
    }

    public ImCacheData putConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        // The entry's type comes from the conversation itself, via CIMConversationType.valueOf of
        // its getType().
        ImCacheData cache = getImCacheData(CIMConversationType.valueOf(conversation.getType()), conversation.getChatId());
        cache.setConversation(conversation);
        return cache;
    }

    public ImCacheData putCIMGroupMemberInfoList(Long targetId, List<CimGroupMemberBean> p) {
        // A null or empty list returns null and creates no entry, unlike most other put methods,
        // which always return the entry.
        if (Utils.isEmpty(p)) {
            return null;
        }
        ImCacheData cache = getImCacheData(CIMConversationType.Group, targetId);
        cache.setTimGroupMemberInfoList(p);
        return cache;
    }

    public boolean startSaveImCacheDataTask() {
        // While the flag is set, a new request returns false and queues nothing.
        if (isSaveImCacheDataTaskDoing) {
            return false;
        }
        isSaveImCacheDataTaskDoing = true;
        getTaskPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 5 second delay comes before saving, so entries added during it are
                    // written in the same pass.
                    Thread.sleep(5000);
                    for (Long id : CimClientManager.getInstance().getCacheMap().keySet()) {
                        ImCacheData i = CimClientManager.getInstance().getImCacheData(id);
                        saveImCacheData(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isSaveImCacheDataTaskDoing = false;
                }

            }
        });
        return true;
    }

    protected boolean saveImCacheData(ImCacheData imCacheData) {
        if (imCacheData == null) {
            return false;
        }
        // Entries that fail isValid, or whose chat id is 1 or lower (such as INVALID_ID), are not
        // persisted.
        if (!imCacheData.isValid()) {
            return false;
        }
        if (imCacheData.getChatId() <= 1L) {
            return false;
        }
        String key = imCacheData.getChatId() + "";
        String value = SunHermes.getDefault().getGson().toJson(imCacheData);
        getImCacheDataSp().edit().putString(key, value).apply();
        return true;
    }

    protected ImCacheData getStoreImCacheData(Long targetId) {
        if (targetId == null || targetId <= 1L) {
            return null;
        }
        SharedPreferences sharedPreferences = getImCacheDataSp();
        if (sharedPreferences == null) {
            return null;
        }
        ImCacheData timImCacheData = null;
        try {
            // A missing key yields an empty string, which Gson turns into null, so the caller
            // treats it as not stored.
            String value = sharedPreferences.getString(targetId + "", "");
            timImCacheData = SunHermes.getDefault().getGson().fromJson(value, ImCacheData.class);
        } catch (Exception e) {
            // Corrupt JSON is printed and treated the same as a missing entry.
            e.printStackTrace();
        }
        return timImCacheData;
    }

    public void clearAllImCacheData() {
        // Entries are destroyed before the map is cleared, then every stored key is removed in one
        // apply.
        for (ImCacheData c : cacheMap.values()) {
            c.destroy();
        }
        cacheMap.clear();

        SharedPreferences sharedPreferences = getImCacheDataSp();
        if (sharedPreferences == null) {
            return;
        }
        Map<String, ?> map = sharedPreferences.getAll();
        if (Utils.isEmpty(map)) {
            return;
        }
        SharedPreferences.Editor editorAdd = sharedPreferences.edit();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            editorAdd.remove(key);
        }
        editorAdd.apply();

    }
}
