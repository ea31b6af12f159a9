package com.tencent.qcloud.uikit.business.chat.group.model;

import android.os.Looper;
import android.text.TextUtils;

import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatAdapter26;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatProvider;
import com.tencent.qcloud.uikit.common.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the chat list of one group panel, like C2CChatProvider26: list changes reach the adapter
 * as update codes 1 (refresh), 2 (added in front), 3 (added at the end), 4 (changed), 5 (removed),
 * always on the main looper.
 */
public class GroupChatProvider extends BaseChatProvider {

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
            updateAdapter(2, messageInfos.size());
        } else {
            result = dataSource.addAll(messageInfos);
            updateAdapter(3, messageInfos.size());
        }
        return result;
    }

    @Override
    public boolean updateMessageInfos(List<LztMsgBody> messageInfos) {
        boolean result = false;
        for (LztMsgBody msg : messageInfos) {
            result |= updateMessageInfo(msg);
        }
        return result;
    }

    @Override
    public boolean deleteMessageInfos(List<LztMsgBody> messageInfos) {
        boolean result = false;
        for (LztMsgBody msg : messageInfos) {
            result |= deleteMessageInfo(msg);
        }
        return result;
    }

    private boolean checkExist(LztMsgBody msg) {
        String msgId = msg.getMsgId();
        for (int i = dataSource.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(dataSource.get(i).getMsgId(), msgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * null only refreshes the list (e.g. no more history); a message already in the list is not
     * added again.
     */
    public boolean addMessageInfo(LztMsgBody messageInfo) {
        if (messageInfo == null) {
            updateAdapter(1, 0);
            return true;
        }
        if (checkExist(messageInfo)) {
            return true;
        }
        boolean result = dataSource.add(messageInfo);
        updateAdapter(3, 1);
        return result;
    }

    public boolean deleteMessageInfo(LztMsgBody message) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (TextUtils.equals(dataSource.get(i).getMsgId(), message.getMsgId())) {
                dataSource.remove(i);
                updateAdapter(5, i);
                return true;
            }
        }
        return false;
    }

    public boolean updateMessageInfo(LztMsgBody messageInfo) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (TextUtils.equals(dataSource.get(i).getMsgId(), messageInfo.getMsgId())) {
                dataSource.set(i, messageInfo);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    /**
     * The message becomes a "revoked" tip; calls from other threads are moved to the main looper.
     */
    public boolean updateMessageRevoked(final String msgId) {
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
            if (TextUtils.equals(m.getMsgId(), msgId)) {
                m.type = LztMsgType.MESSAGE_REVOKED.id;
                m.setStatus(LztMsgStatus.STATUS_REVOKE.id);
                updateAdapter(4, i);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        dataSource.clear();
        updateAdapter(1, 0);
    }

    private void updateAdapter(final int type, final int position) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BackgroundTasks.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateAdapter(type, position);
                }
            });
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged(type, position);
        }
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
