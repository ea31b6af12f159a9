/*
 * View contract that the conversation presenter calls to push conversation list, message,
 * friendship and group changes into the UI.
 */
package com.fenritec.app.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.viewfeatures.MvpView;

import java.util.List;

public interface ConversationView extends MvpView {

    /**
     * 更新会话列表
     */
    public void refresh();



    public void updateMessage(TIMMessage message);


    /**
     * 更新好友关系链消息
     */
    public void updateFriendshipMessage();

    /**
     * 清除会话
     */
    public void removeConversation(String identify);

    /**
     * 更新群组信息
     */
    public void updateGroupInfo(TIMGroupCacheInfo info);

    /**
     * Receives the full conversation list; BaseConversationFragment reacts by requesting the
     * latest friendship message.
     */
    void updateConversations(List<TIMConversation> conversations);
}
