package com.tencent.qcloud.uikit.api.chat;

import com.fenritec.cim.entity.LztMsgBody;

/**
 * A chat panel: initDefault sets up its views, setBaseChatId opens the chat with one peer or group.
 */
public interface IChatPanel {

    void initDefault();

    /**
     * 设置聊天对象ID并加载首屏消息
     */
    void setBaseChatId(Long chatId);

    void sendMessage(LztMsgBody msg);

    /**
     * 加载更早的消息
     */
    void loadMessages();

    void exitChat();
}
