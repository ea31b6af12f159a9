/*
 * Models one chat session with a peer account, holding its last message, unread count, type and
 * platform. Each construction and each change to the message or count asks the CimClientManager
 * singleton to start a conversation save. Sending, paging and read-marking are handed to that
 * manager along with this session's peer id.
 */
package com.fenritec.cim.entity;

import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.imcore.CimClientManager;

/*
该类是会话信息类
*/
public class Conversation {

    private Long chatId; //对方的CIMaccount
    private LztMsgBody lastMsg;
    private int unReadMsgNum;
    private int conversationType;
    private short platform;

    //创建会话对象
    public Conversation(short platform, CIMConversationType convType, Long peerCimId) {
        this.platform = platform;

        //对方账号为1的会话统一作为System类型
        if (peerCimId != null && peerCimId == 1) {
            // The null check runs first because peerCimId == 1 unboxes; peer 1 with C2C becomes
            // System, and a null convType throws only when the peer is not 1.
            this.conversationType = CIMConversationType.System.value();
        } else {
            this.conversationType = convType.value();
        }
        this.chatId = peerCimId;
        //保存配置的更新,不可阻塞
        CimClientManager.getInstance().startSaveConversationTask();
    }

    public Long getChatId() {
        return chatId;
    }


    public LztMsgBody getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(LztMsgBody lastMsg) {
        this.lastMsg = lastMsg;
        // lastMsg must not be null, since it is queried after being stored; an unread incoming
        // message moves the count from 2 to 3, while one sent by self leaves it at 2.
        if (!lastMsg.isSelf() && !lastMsg.isRead()) {
            this.unReadMsgNum++;
        }
        CimClientManager.getInstance().startSaveConversationTask();
    }

    /**
     * Clears only the last message, keeps the count and type, schedules no save, and always
     * returns true.
     */
    public boolean destroy() {
        this.lastMsg = null;
        return true;
    }

    public void setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
        CimClientManager.getInstance().startSaveConversationTask();
    }

    public int getUnreadMsgNum() {
        return this.unReadMsgNum;
    }

    public int getType() {
        return this.conversationType;
    }

    public short getPlatform() {
        return this.platform;
    }

    public HttpRunnable<BaseNetBean> sendMessage(LztMsgBody msg, Caller caller) {

        // C2C and Group both send to chatId the same way; any other type, System included, gets
        // null, so callers must check.
        if (this.conversationType == CIMConversationType.C2C.value()) {
            return CimClientManager.getInstance().sendMessage(chatId, msg, caller);
        } else if (this.conversationType == CIMConversationType.Group.value()) {
            return CimClientManager.getInstance().sendMessage(chatId, msg, caller);
        } else {
            return null;
        }

    }

    public HttpRunnable<BaseNetBean> sendMessage(LztMsgBody msg) {
        return sendMessage(msg, null);
    }

    public void getMessages(int limit, LztMsgBody startMsg, Caller caller) {
        CimClientManager.getInstance().getMessage(chatId, limit, startMsg, caller);
    }

    public void setReadMessage (LztMsgBody msg, Caller caller) {
        CimClientManager.getInstance().setReadMessage(this, msg, caller);
    }

    public Long getPeer() {
        return chatId;
    }

    /**
     * These local-message, draft and read-report members return fixed values and change no state.
     */
    public boolean deleteLocalMessage() {
        return false;
    }
    public String getDraft() {
        return "";
    }
    public boolean hasDraft() {
        return false;
    }
    public boolean reportReaded() {
        return false;
    }
    public boolean setDraft() {
        return false;
    }
}
