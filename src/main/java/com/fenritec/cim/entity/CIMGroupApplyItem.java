package com.fenritec.cim.entity;

/**
 * One group join request as the friend request list would carry it, beside CIMFriendApplyItem.
 * Only its type is used yet (CIMGroupPendencyInHolder keeps a field of it and never fills it); the
 * rows themselves are bound to RsUserIMGroupRequestBean.
 */
public class CIMGroupApplyItem {
}
