/*
 * A chat message record: sender, receiver, group, numeric type, raw payload text, extra field and
 * a status, plus helpers that classify the message and fetch related cached data. The typed
 * getters parse data with the shared Gson and keep the result in one transient cache field.
 * isSystem, isSelf, isGroup and isC2C decide what getPeer returns. That peer id then keys every
 * lookup into CimClientManager for names, avatars, group remind settings and conversations.
 * getConversation joins this with getCimWebSocketClient to choose the conversation for one client
 * platform, while uuid and timestamp are filled in lazily on first read.
 */
package com.fenritec.cim.entity;

import android.text.TextUtils;

import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.IMGroupRemindType;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.entity.im.FaceMsgBody;
import com.fenritec.cim.entity.im.FileMsgBody;
import com.fenritec.cim.entity.im.ImageMsgBody;
import com.fenritec.cim.entity.im.VideoMsgBody;
import com.fenritec.cim.entity.im.VoiceMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public class LztMsgBody {
    /**
     * Read through getUuid, which puts a random UUID here when it is null or empty, so the message
     * has an id once anything asks for one.
     */
    private String uuid; // 客户端消息的ID
    public Long    senderId; // 发送者的用户Id
    public Long    receiverId; // 接收者用户Id
    public Long    groupId; // 接收者组Id
    public Integer type; // 消息类型
    public String  data; // 消息内容
    public String  extra; // 扩展字段
    /**
     * Null until set; getTimestamp replaces null with the current time in milliseconds on its
     * first call, so the stamp is fixed then and not when the object is built.
     */
    private Long   timestamp;
    /**
     * Starts at -1 until setRead or setStatus assigns it; isRead and isTipMsg compare it against
     * LztMsgStatus ids.
     */
    private int status = -1; // 状态  REVOKE 撤销  READ 已读

    /**
     * Single cache for the parsed form of data, shared by every typed getter below. Being
     * transient, Java serialization and Gson's default settings skip it. A getter for a different
     * class overwrites it, so calling two getters in turn parses again each time.
     */
    public transient Object dataObj;

    /**
     * Returns the cached object when it already has this class; otherwise parses data and caches
     * the result. Any parse exception is swallowed and null returned, and because the assignment
     * never ran, the previous cache stays in place.
     */
    public CimGroupMemberBean getCimGroupMemberBean() {
        if (dataObj instanceof CimGroupMemberBean) {
            return (CimGroupMemberBean) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, CimGroupMemberBean.class);
            return (CimGroupMemberBean) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public RsUserIMGroupEntity getRsUserIMGroupEntity() {
        if (dataObj instanceof RsUserIMGroupEntity) {
            return (RsUserIMGroupEntity) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, RsUserIMGroupEntity.class);
            return (RsUserIMGroupEntity) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same parse-and-cache steps as the group member getter; the getters below differ only in the
     * target class.
     */
    public ImageMsgBody getImageMsgBody() {
        if (dataObj instanceof ImageMsgBody) {
            return (ImageMsgBody) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, ImageMsgBody.class);
            return (ImageMsgBody) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public VideoMsgBody getVideoMsgBody() {
        if (dataObj instanceof VideoMsgBody) {
            return (VideoMsgBody) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, VideoMsgBody.class);
            return (VideoMsgBody) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public VoiceMsgBody getVoiceMsgBody() {
        if (dataObj instanceof VoiceMsgBody) {
            return (VoiceMsgBody) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, VoiceMsgBody.class);
            return (VoiceMsgBody) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public FaceMsgBody getFaceMsgBody() {
        if (dataObj instanceof FaceMsgBody) {
            return (FaceMsgBody) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, FaceMsgBody.class);
            return (FaceMsgBody) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public FileMsgBody getFileMsgBody() {
        if (dataObj instanceof FileMsgBody) {
            return (FileMsgBody) dataObj;
        }
        try {
            dataObj = SunHermes.getDefault().getGson().fromJson(data, FileMsgBody.class);
            return (FileMsgBody) dataObj;
        } catch (Exception e) {
        }
        return null;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    /**
     * The message id is the client uuid, so it is generated here as well when missing.
     */
    public String getMsgId() {
        return getUuid();
    }

    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // 摘要内容(会话列表显示最后一条信息)
    public String getMessageSummary() {
        return getMessageSummary(true);
    }

    /**
     * A group message from another user always gets a "name:" prefix taken from the peer's cache.
     * A one-to-one message from another user gets one only when showName is false. Example: text
     * "hi" from sender 7 in group 9 gives sender 7's show name from group 9's cache, then ":hi".
     */
    public String getMessageSummary(boolean showName) {
        StringBuilder summary = new StringBuilder();
        if (!isSelf()) {
            if (isGroup()) {
                summary.append(CimClientManager.getInstance().getImCacheData(getPeer()).getShowName(senderId));
                summary.append(":");
            } else if (!showName) {
                if (isC2C()) {
                    summary.append(CimClientManager.getInstance().getImCacheData(getPeer()).getShowName(senderId));
                    summary.append(":");
                }
            }
        }
        String content = null;
        // Each type check sets content on its own; a text message with empty data, or a type not
        // checked here, falls back to the unknown-message label.
        if (Utils.equals(type, LztMsgType.TEXT.id)) {
            content = data;
        }
        if (Utils.equals(type, LztMsgType.IMAGE.id)) {
            content = "[图片]";
        }
        if (Utils.equals(type, LztMsgType.VIDEO.id)) {
            content = "[视频]";
        }
        if (Utils.equals(type, LztMsgType.VOICE.id)) {
            content = "[语音]";
        }
        if (Utils.equals(type, LztMsgType.FILE.id)) {
            content = "[文件]";
        }
        if (Utils.equals(type, LztMsgType.MESSAGE_REVOKED.id)) {
            content = "撤回消息";
        }
        summary.append(Utils.isEmpty(content) ? "未知消息" : content);
        return summary.toString();
    }

    // 是否为自己发出的信息
    public boolean isSelf() {
        if (senderId == null) {
            return false;
        }
        // Ids of 1 or below never count as self, so a message from sender 1, which isSystem treats
        // as system, is never reported as the current user's own.
        if (senderId > 1) {
            return Utils.equals(senderId, CimClientManager.getInstance().getCurrChatId());
        }
        return false;
    }

    // 是否为会话类单聊信息
    public boolean isC2C() {
        // Any non-null groupId, even 0, rules out one-to-one; otherwise every sender above 1
        // qualifies, the current user included.
        if (senderId == null || groupId != null) {
            return false;
        }
        return senderId > 1;
    }

    // 是否为会话类组群信息
    public boolean isGroup() {
        // A groupId above 0 marks a group message directly; without it, a sender id that isMyGroup
        // reports as one of the current user's groups also counts as group.
        if (groupId != null && groupId > 0) {
            return true;
        }
        if (senderId == null) {
            return false;
        }
        if (senderId > 1) {
            return CimClientManager.getInstance().isMyGroup(senderId);
        }
        return false;
    }

    public boolean isSystem() {
        return Utils.equals(senderId, 1L);
    }

    // 是否为无效消息
    public boolean isInvalid() {
        // A non-null groupId makes the message valid whatever the sender; otherwise only a sender
        // id above 0 does, so a null or non-positive sender with no group is invalid.
        if (groupId != null) {
            return false;
        }
        if (senderId == null) {
            return true;
        }
        if (senderId > 0) {
            return false;
        }
        return true;
    }

    /**
     * Takes the sender's display name from the cache entry chosen by getPeer, which is the group
     * for group messages and the other party for one-to-one ones.
     */
    public String getShowName() {
        return CimClientManager.getInstance()
                .getImCacheData(getPeer())
                .getShowName(senderId);
    }

    public int getMsgType() {
        // A null type is reported as 0.
        if (type == null) {
            return 0;
        }
        return type;
    }

    // 发送消息时，是否需要上传分享附件
    public boolean shouldUploadWhenSendMsg() {
        // Only file, image, voice and video messages carry an attachment to upload before sending;
        // text and every other type return false.
        if (Utils.equals(type, LztMsgType.FILE.id)) {
            return true;
        }
        if (Utils.equals(type, LztMsgType.IMAGE.id)) {
            return true;
        }
        if (Utils.equals(type, LztMsgType.VOICE.id)) {
            return true;
        }
        if (Utils.equals(type, LztMsgType.VIDEO.id)) {
            return true;
        }
        return false;
    }

    public boolean isTipMsg() {
        // Null type, revoke status or revoked type make a tip. The listed content types are normal
        // messages, and any other type falls through to tip. The status check comes first, so a
        // revoked text message is still a tip.
        if (type == null) {
            return true;
        }
        if (status == LztMsgStatus.STATUS_REVOKE.id) {
            return true;
        }
        if (type == LztMsgType.MESSAGE_REVOKED.id) {
            return true;
        }
        if (type == LztMsgType.ARTICLE.id) {
            return false;
        }
        if (type == LztMsgType.IMAGE.id) {
            return false;
        }
        if (type == LztMsgType.TEXT.id) {
            return false;
        }
        if (type == LztMsgType.FILE.id) {
            return false;
        }
        if (type == LztMsgType.VIDEO.id) {
            return false;
        }
        if (type == LztMsgType.WXCARD.id) {
            return false;
        }
        if (type == LztMsgType.VOICE.id) {
            return false;
        }
        if (type == LztMsgType.LOCATION.id) {
            return false;
        }
        if (type == LztMsgType.PHONECALL.id) {
            return false;
        }
        return true;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        // Group messages take the sender's member avatar from the group's cache; others use the
        // sender's own cache entry. Any exception during lookup is printed and returned as an
        // empty string.
        try {
            if (isGroup()) {
                return CimClientManager.getInstance()
                        .getImCacheData(getPeer())
                        .getAvatarUrl(senderId);
            } else {
                return CimClientManager.getInstance()
                        .getImCacheData(senderId)
                        .getAvatarUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public Conversation getConversation() {
        // Invalid messages have no conversation. The type is tried as system first, then group,
        // then one-to-one, and the peer id picks the cache entry. When none of the three applies,
        // imCacheData stays null and the result is null.
        if (isInvalid()) {
            return null;
        }
        long peer = getPeer();
        ImCacheData imCacheData = null;
        if (isSystem()) {
            imCacheData = CimClientManager.getInstance()
                    .getImCacheData(CIMConversationType.System, peer);
        } else if (isGroup()) {
            imCacheData = CimClientManager.getInstance()
                    .getImCacheData(CIMConversationType.Group, peer);
        } else if (isC2C()) {
            imCacheData = CimClientManager.getInstance()
                    .getImCacheData(CIMConversationType.C2C, peer);
        }
        CimWebSocketClient client = getCimWebSocketClient(imCacheData);
        // The client is only dereferenced when cache data exists and the lookup yielded a client.
        return imCacheData == null || client == null ? null : imCacheData.getConversation(client.getPlatform());
    }

    public void setSelf(Boolean isSelf) {
        // Only true assigns the current chat id as sender; false leaves senderId as it was.
        if (isSelf) {
            senderId = CimClientManager.getInstance().getCurrChatId();
        }
    }

    public void setRead(boolean b) {
        // Overwrites whatever status was set before, a revoke status included.
        if (b) {
            status = LztMsgStatus.STATUS_READ.id;
        } else {
            status = LztMsgStatus.STATUS_UNREAD.id;
        }
    }

    public boolean isRead() {
        return status == LztMsgStatus.STATUS_READ.id;
    }

    public Long getPeer() {
        // Returns the other side of the conversation: 1 for system, then a positive groupId, then
        // the receiver when the current user sent it, else the sender. Example: user 42 sending to
        // 7 gives peer 7, and 7 sending to 42 also gives 7, so both directions share one cache
        // entry.
        if (isSystem()) {
            return 1L;
        } else if (groupId != null && groupId > 0) {
            return groupId;
        } else if (Utils.equals(senderId, CimClientManager.getInstance().getCurrChatId())) {
            return receiverId;
        } else {
            return senderId;
        }
    }

    // 是否需要保存聊天信息
    public boolean shouldRecevicChatMsg() {
        // 非当前用户发送的消息接受
        if (!isSystem() && !isSelf()) {
            if (isGroup()) {
                // Looks up the current user's membership in this group. A missing member record or
                // an unset remind type keeps the message; only the NO_REV remind type drops it.
                ImCacheData imCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.Group, getPeer());
                CimGroupMemberBean cimGroupMemberBean = imCacheData.getMemberInfo(CimClientManager.getInstance().getCurrChatId());
                if (cimGroupMemberBean == null) {
                    return true;
                }
                if (cimGroupMemberBean.getUserRemindType() == null) {
                    return true;
                }
                return !Utils.equals(cimGroupMemberBean.getUserRemindType(), IMGroupRemindType.NO_REV.id);
            }
            return true;
        } else {
            return false;
        }
    }

    // 是否需要通知提醒
    public boolean shouldNotifyChatMsg() {

        // A message that is not received is never notified. In groups, REV_NOT_NOTIFY keeps the
        // message but suppresses the notice, while one-to-one messages that pass the receive check
        // always notify.
        if (!shouldRecevicChatMsg()) {
            return false;
        }

        if (isGroup()) {
            ImCacheData imCacheData = CimClientManager.getInstance().getImCacheData(CIMConversationType.Group, getPeer());
            CimGroupMemberBean cimGroupMemberBean = imCacheData.getMemberInfo(CimClientManager.getInstance().getCurrChatId());

            if (cimGroupMemberBean == null) {
                return true;
            }
            if (cimGroupMemberBean.getUserRemindType() == null) {
                return true;
            }
            if (Utils.equals(cimGroupMemberBean.getUserRemindType(), IMGroupRemindType.NO_REV.id)) {
                return false;
            }

            return !Utils.equals(cimGroupMemberBean.getUserRemindType(), IMGroupRemindType.REV_NOT_NOTIFY.id);
        }
        return true;
    }

    public CimWebSocketClient getCimWebSocketClient(ImCacheData imCacheData) {
        Collection<CimWebSocketClient> clients = CimClientManager.getInstance().getWebSocketClientMap().values();
        // First choice is a client whose own user id equals the sender or the receiver; when
        // several match, the order of the map's values decides which is returned.
        for (CimWebSocketClient client : clients) {
            if (senderId != null && senderId.equals(client.getUserId())) {
                return client;
            } else if (receiverId != null && receiverId.equals(client.getUserId())) {
                return client;
            }
        }
        // Fallback: the conversation map's keys are used as keys into the client map, and the
        // first conversation in iteration order that has a last message picks the client.
        if (imCacheData != null) {
            Set<Short> shorts = imCacheData.getConversationMap().keySet();
            for (Short s : shorts) {
                Conversation conversation = imCacheData.getConversationMap().get(s);
                if (conversation.getLastMsg() != null) {
                    return CimClientManager.getInstance().getWebSocketClientMap().get(s);
                }
            }
        }
        return null;
    }

    public CimWebSocketClient getCimWebSocketClient() {
        // Passing no cache data leaves only the sender and receiver match.
        return getCimWebSocketClient(null);
    }
}
