package com.fenritec.cim.entity;

/**
 * Outer frame of every socket message, sent and received as JSON: type is a CImMsgType id,
 * requestId the chat user id, and reqMsg the text (the user name on LOGIN, "ping" on PING, and a
 * LztMsgBody as a JSON string on any other type).
 */
public class WebSocketBody {
    private Integer type;
    private Long    requestId;
    private String  reqMsg;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }
}
