package com.fenritec.cim.entity.db;

/**
 * A member's place in a group: the member's and the group's chat ids, the member's name card
 * (remarks) and how the member receives group messages (an IMGroupRemindType id).
 */
public class RsUserIMGroupEntity {
    private Long   userCimId;
    private Long   groupCimId;
    private String remarks;
    private Short  remindType;

    public Long getUserCimId() {
        return userCimId;
    }

    public Long getGroupCimId() {
        return groupCimId;
    }

    public String getRemarks() {
        return remarks;
    }

    public Short getRemindType() {
        return remindType;
    }
}
