/*
 * Pairs a group join request and a friend request with a request time, all public fields.
 */
package com.fenritec.cim.entity;

import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean;

public class UserImApplyBean {
    public RsUserIMGroupRequestBean groupRequestInfo;
    public CIMFriendApplyItem       friendRequestInfo;
    public Long                     requestTime;
}
