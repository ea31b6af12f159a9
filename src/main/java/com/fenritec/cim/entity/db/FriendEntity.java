package com.fenritec.cim.entity.db;

/**
 * A friendship between two chat ids, myUserId and myFriendUserId, with the remark one side gave
 * the other. The delete-friend notice may come from either side.
 */
public class FriendEntity {
    private Long   myUserId;
    private Long   myFriendUserId;
    private String remarks;

    public Long getMyUserId() {
        return myUserId;
    }

    public Long getMyFriendUserId() {
        return myFriendUserId;
    }

    public String getRemarks() {
        return remarks;
    }
}
