package com.fenritec.cim.entity;

/**
 * One friend request: the chat ids of the sender and the receiver, their system user ids (keys of
 * the "userInfo" data map), and the status, a CimOperatorFriendRequestStatus type.
 */
public class CIMFriendApplyItem {
    private Long    sendUserId;
    private Long    acceptUserId;
    private Integer sendSysUserId;
    private Integer acceptSysUserId;
    private Integer status;

    public Long getSendUserId() {
        return sendUserId;
    }

    public Long getAcceptUserId() {
        return acceptUserId;
    }

    public Integer getSendSysUserId() {
        return sendSysUserId;
    }

    public Integer getAcceptSysUserId() {
        return acceptSysUserId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
