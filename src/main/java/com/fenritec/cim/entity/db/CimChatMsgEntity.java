package com.fenritec.cim.entity.db;

import com.fenritec.cim.imcore.CimClientManager;

/**
 * A stored chat message as the server sends it in a revoke notice; id is the uuid of the revoked
 * message (LztMsgBody.getMsgId()).
 */
public class CimChatMsgEntity {
    private String id;
    private Long   senderId;
    private Long   receiverId;
    private Long   groupId;

    public String getId() {
        return id;
    }

    /**
     * The conversation the message belongs to: the group for a group message, the receiver for a
     * message one of the current user's accounts sent, otherwise the sender.
     */
    public Long getPeer() {
        if (groupId != null && groupId > 0) {
            return groupId;
        }
        if (CimClientManager.getInstance().isSelf(senderId)) {
            return receiverId;
        }
        return senderId;
    }

    @Override
    public String toString() {
        return "CimChatMsgEntity{id=" + id + ", senderId=" + senderId + ", receiverId=" + receiverId
                + ", groupId=" + groupId + "}";
    }
}
