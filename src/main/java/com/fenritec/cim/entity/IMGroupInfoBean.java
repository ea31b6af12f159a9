/*
 * Adds to the group record a boxed remind type, a membership flag and a member list, all public.
 */
package com.fenritec.cim.entity;

import com.fenritec.cim.entity.db.IMGroupEntity;

import java.util.List;

public class IMGroupInfoBean extends IMGroupEntity {

    public Short remindType;
    public boolean isInChatGroup;
    public List<CIMUserInfoEntity> memberList;

}
