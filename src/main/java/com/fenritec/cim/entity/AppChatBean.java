/*
 * Carries one chat entry for display: the chat id, unread count, friend or group details, account
 * type, setup time and last message, all through plain getters and setters with no logic.
 */
package com.fenritec.cim.entity;

public class AppChatBean {

    /**
     * A primitive, so an unset bean reports chat id 0, while the boxed fields below stay null
     * until set.
     */
    private long chatId;
    private Integer unReadCount;
    /**
     * The friend and group slots are independent, and nothing here keeps only one of them filled.
     */
    private CIMFriend cimFriendBean;
    private CIMGroup cimGroupBean;

    /**
     * Public as well as backed by accessors, so it can be written either way.
     */
    public Integer cimAccountType; //CIMAccountType
    public Long setupTime;

    private LztMsgBody lastMsg;



    public Long getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(Long setupTime) {
        this.setupTime = setupTime;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }

    public CIMFriend getCimFriendBean() {

        return cimFriendBean;
    }

    public void setCimFriendBean(CIMFriend cimFriendBean) {
        this.cimFriendBean = cimFriendBean;
    }

    public CIMGroup getCimGroupBean() {
        return cimGroupBean;
    }

    public void setCimGroupBean(CIMGroup cimGroupBean) {
        this.cimGroupBean = cimGroupBean;
    }

    public Integer getCimAccountType() {
        return cimAccountType;
    }

    public void setCimAccountType(Integer cimAccountType) {
        this.cimAccountType = cimAccountType;
    }

    public LztMsgBody getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(LztMsgBody lastMsg) {
        this.lastMsg = lastMsg;
    }
}
