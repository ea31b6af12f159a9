package com.tencent.qcloud.uikit.api.chat;

import com.fenritec.cim.entity.LztMsgBody;

import java.util.List;
import java.util.Map;

/**
 * Message list behind one chat panel; the attached adapter is told of every change through
 * IChatAdapter26.notifyDataSetChanged(type, position).
 */
public interface IChatProvider {

    List<LztMsgBody> getDataSource();

    /**
     * @param front true: the messages go before the present ones (older history), false: after them
     */
    boolean addMessageInfos(List<LztMsgBody> messageInfos, boolean front);

    boolean updateMessageInfos(List<LztMsgBody> messageInfos);

    boolean deleteMessageInfos(List<LztMsgBody> messageInfos);

    void attachAdapter(IChatAdapter26 adapter);

    IChatAdapter26 getIChatAdapter();

    /**
     * 消息未读人数
     */
    int getUnReadCount(LztMsgBody curMessage);

    /**
     * 设置已读时间点: key 为聊天成员ID, value 为其最后已读时间
     */
    void setReadMsgTimePointMap(Map<String, Long> readMsgTimePointMap);

    void destroy();
}
