/*
 * Keeps the message list of one chat and reports each change to an attached IChatAdapter26 through
 * notifyDataSetChanged(type, position). The codes it sends are 1 after a clear or a null add, 2
 * with a count after a front insert, 3 with a count after an append, 4 with the index of a changed
 * row, and 5 after a removal. The list itself changes on the caller's thread; only adapter notices
 * and revoke marking are moved onto the main looper. Messages are matched by getMsgId.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.model;

import android.os.Looper;
import android.text.TextUtils;

import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.UserEntity;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatAdapter26;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatProvider;
import com.tencent.qcloud.uikit.common.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

public class C2CChatProvider26 extends BaseChatProvider {

    private IChatAdapter26 adapter;
    private ArrayList<LztMsgBody> dataSource = new ArrayList<>();

    @Override
    public List<LztMsgBody> getDataSource() {
        return dataSource;
    }

    @Override
    public boolean addMessageInfos(List<LztMsgBody> messageInfos, boolean front) {
        boolean result;
        if (front) {
            result = dataSource.addAll(0, messageInfos);
            // Here the position argument carries the number of items added, not an index.
            updateAdapter(2, messageInfos.size());
        } else {
            result = dataSource.addAll(messageInfos);
            updateAdapter(3, messageInfos.size());
        }
        return result;
    }

    @Override
    public boolean updateMessageInfos(List<LztMsgBody> messageInfos) {
        return false;
    }

    @Override
    public boolean deleteMessageInfos(List<LztMsgBody> messageInfos) {
        // On a match the element is removed and i is decremented so the element that shifts into i
        // is checked too; the result is always false.
        for (int i = 0; i < dataSource.size(); i++) {
            for(int j=0;j<messageInfos.size();j++) {
                if (TextUtils.equals(dataSource.get(i).getMsgId(), messageInfos.get(j).getMsgId())) {
                    dataSource.remove(i);
                    updateAdapter(5, i);
                    i--;
                    break;
                }
            }
        }
        return false;
    }

    private boolean checkExist(LztMsgBody msg) {
        if (msg!=null) {
            String msgId = msg.getMsgId();
            // Searches from the end and stops at the first equal msg id; a null id matches an
            // entry whose id is also null.
            for (int i = dataSource.size()-1; i >= 0; i--) {
                if (TextUtils.equals(dataSource.get(i).getMsgId(), msgId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean addMessageInfo(LztMsgBody messageInfo) {
        // A null message adds nothing and only sends a full-refresh notice, which the manager uses
        // when history has run out.
        if (messageInfo == null) {
            updateAdapter(1, 0);
            return true;
        }
        // A message whose id is already held is not added, yet true is returned.
        if (checkExist(messageInfo)) {
            return true;
        }
        boolean result = dataSource.add(messageInfo);
        updateAdapter(3, 1);
        return result;
    }

    public boolean deleteMessageInfo(LztMsgBody message) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getMsgId().equals(message.getMsgId())) {
                dataSource.remove(i);
                // Only the first match is removed, and -1 is sent as the position rather than the
                // index.
                updateAdapter(5, -1);
                return true;
            }
        }
        return false;
    }

    public boolean updateMessageInfo(LztMsgBody messageInfo) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getMsgId().equals(messageInfo.getMsgId())) {
                // The caller's object replaces the old one at the same index, so later status
                // changes made on that object reach the list.
                dataSource.remove(i);
                dataSource.add(i, messageInfo);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public boolean updateUserProfile(UserEntity entity) {
        if(entity==null) {
            return false;
        }
        int size = dataSource.size();
        for(int i=0;i<size;i++) {
            LztMsgBody msg = dataSource.get(i);
            if(msg!=null) {
                // Each row's sender is looked up in the C2C cache, and rows whose cached user id
                // equals the changed user are refreshed; the result is always false.
                ImCacheData cacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.C2C, msg.senderId);
                if(cacheData!=null && Utils.equals(cacheData.getUserId(), entity.id)) {//已经缓存了此用户
                    updateAdapter(4, i);
                }
            }
        }
        return false;
    }

    public boolean updateMessageRevoked(final String msgId) {
        // Off the main looper the call is posted again and false is returned at once, so the
        // caller does not see the real result.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BackgroundTasks.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateMessageRevoked(msgId);
                }
            });
            return false;
        }
        if (Utils.isEmpty(dataSource)) {
            return false;
        }
        for (int i = 0; i < dataSource.size(); i++) {
            LztMsgBody m = dataSource.get(i);
            if (m.getMsgId().equals(msgId)) {
                // The message is changed in place to the revoked type and status rather than
                // removed.
                m.type = LztMsgType.MESSAGE_REVOKED.id;
                m.setStatus(LztMsgStatus.STATUS_REVOKE.id);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public void remove(int index) {
        dataSource.remove(index);
        updateAdapter(5, index);
    }

    public void clear() {
        dataSource.clear();
        updateAdapter(1, 0);
    }

    private void updateAdapter(final int type, final int position) {
        // Off the main looper the same notice is posted again through BackgroundTasks and this
        // call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BackgroundTasks.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateAdapter(type, position);
                }
            });
            return;
        }
        // With no adapter attached, changes are made without any notice.
        if (adapter != null) {
            adapter.notifyDataSetChanged(type, position);
        }
    }

    public IChatAdapter26 getAdapter() {
        return adapter;
    }

    @Override
    public void attachAdapter(IChatAdapter26 adapter) {
        this.adapter = adapter;
    }

    @Override
    public IChatAdapter26 getIChatAdapter() {
        return adapter;
    }
}
