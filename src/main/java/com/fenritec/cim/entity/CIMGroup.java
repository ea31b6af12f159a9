/*
 * Describes one group chat for display: id, creator and owner ids, name, member count, avatar,
 * remind type, chat type and an in-group message option, all through plain accessors over fields.
 */
package com.fenritec.cim.entity;

public class CIMGroup {
    //CIMGROUP 群聊id
    private long groupId;
    //群组创建人
    public Long creatorCimId;
    //群聊名称
    private String groupChatName;
    //群聊人数
    private int groupNumber;
    //群聊头像
    private String groupHeadImg;
    //提醒类型
    private short remindType;

    /**
     * Kept apart from the creator id, so the two can differ; both are boxed and null until set.
     */
    public Long ownerCimId;

    //聊天类型
    public int type;

    /**
     * A public int with no range check, 0 until set.
     */
    public int messageOptInGroup;

    /**
     * Reads the same field as getType, so setType or a direct write to type changes both results.
     */
    public int getGroupType(){
        return type;
    }

    public int getMessageOptInGroup() {
        return messageOptInGroup;
    }

    public void setMessageOptInGroup(int messageOptInGroup) {
        this.messageOptInGroup = messageOptInGroup;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getGroupHeadImg() {
        return groupHeadImg;
    }

    public void setGroupHeadImg(String groupHeadImg) {
        this.groupHeadImg = groupHeadImg;
    }

    public short getRemindType() {
        return remindType;
    }

    public void setRemindType(short remindType) {
        this.remindType = remindType;
    }

    /**
     * groupId is a primitive, so an unset group reports id 0.
     */
    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public Long getCreatorCimId() {
        return creatorCimId;
    }

    public void setCreatorCimId(Long creatorCimId) {
        this.creatorCimId = creatorCimId;
    }

    public Long getOwnerCimId() {
        return ownerCimId;
    }

    public void setOwnerCimId(Long ownerCimId) {
        this.ownerCimId = ownerCimId;
    }
}
