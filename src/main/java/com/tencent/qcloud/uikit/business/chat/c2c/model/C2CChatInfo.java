package com.tencent.qcloud.uikit.business.chat.c2c.model;

import com.fenritec.cim.conf.CIMConversationType;

/**
 * 单聊面板信息: the peer's chat id and the name shown for it.
 */
public class C2CChatInfo {
    private Long peer;
    private String chatName;

    /**
     * peer is null until setPeer is called.
     */
    public C2CChatInfo() {
    }

    public Long getPeer() {
        return peer;
    }

    public void setPeer(Long peer) {
        this.peer = peer;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /**
     * Always C2C: C2CChatManager26 looks the conversation up with it.
     */
    public CIMConversationType getType() {
        return CIMConversationType.C2C;
    }
}
