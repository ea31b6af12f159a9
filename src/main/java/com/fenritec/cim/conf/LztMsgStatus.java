/*
 * Message lifecycle states with numeric ids and labels, covering read state, deletion and
 * revocation, send progress and content download.
 */
package com.fenritec.cim.conf;

public enum LztMsgStatus {
    /**
     * The ids do not follow declaration order; for example, STATUS_READ is 10 but is declared
     * third. Store or compare the id field, never ordinal(). No lookup from id back to a constant
     * is declared here.
     */
    INVALID(-1, "消息无效"),
    STATUS_UNREAD(0, "消息未读"),
    STATUS_READ(10, "消息已读"),
    STATUS_DELETE(1, "消息删除"),
    STATUS_REVOKE(2, "消息撤回"),
    STATUS_SENDING(3, "消息发送中"),
    STATUS_SEND_FAIL(5,"消息发送失败"),
    MSG_STATUS_SEND_SUCCESS(8,"消息发送成功"),
    MSG_STATUS_DOWNLOADING(4, "消息内容下载中"),
    MSG_STATUS_UN_DOWNLOAD(7, "消息内容未下载"),
    MSG_STATUS_DOWNLOADED(6, "消息内容已下载"),
    ;

    public int id;
    public String name;

    LztMsgStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
