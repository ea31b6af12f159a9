package com.fenritec.cim.entity.db;

/**
 * A group member as kept in the group's member map: the member's chat id, the group's chat id,
 * the name card (remarks) in the group, the nickname and avatar, and how the member receives
 * group messages (an IMGroupRemindType id).
 */
public class CimGroupMemberBean {
    private Long   chatId;
    private Long   groupChatId;
    private String remarks;
    private String username;
    private String headImg;
    private Short  userRemindType;

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public void setGroupChatId(Long groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Short getUserRemindType() {
        return userRemindType;
    }

    public void setUserRemindType(Short userRemindType) {
        this.userRemindType = userRemindType;
    }
}
