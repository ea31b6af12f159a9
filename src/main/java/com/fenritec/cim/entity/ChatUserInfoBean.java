/*
 * Extends the account record with user, friend and employee details, an area name and an online
 * flag, as public fields with no methods.
 */
package com.fenritec.cim.entity;

import com.fenritec.cim.entity.db.CIMAccountEntity;
import com.fenritec.cim.entity.db.CoUserEmployeeEntity;
import com.fenritec.cim.entity.db.FriendEntity;

public class ChatUserInfoBean extends CIMAccountEntity {

    public UserEntity userInfo;
    public FriendEntity friendInfo;
    public String areaName;
    public CoUserEmployeeEntity coUserEmployeeInfo;

    public Boolean isOnline;//账号模式是否在线

}
