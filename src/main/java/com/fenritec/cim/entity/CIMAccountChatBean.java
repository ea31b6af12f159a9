/*
 * Extends the account record with the linked user, friend, group, membership and employee records
 * plus chat-list extras; it has no methods, so callers fill the public fields directly.
 */
package com.fenritec.cim.entity;

import com.fenritec.cim.entity.db.CIMAccountEntity;
import com.fenritec.cim.entity.db.CoUserEmployeeEntity;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;

public class CIMAccountChatBean extends CIMAccountEntity {

    public UserEntity userInfo;
    public FriendEntity friendInfo;
    public IMGroupEntity imGroupInfo;
    public RsUserIMGroupEntity rsUserIMGroupInfo;
    public CoUserEmployeeEntity coUserEmployeeInfo;

    public LztMsgBody lastMsg;

    public Integer groupNumber;
    public Boolean isOnline;//账号模式是否在线

    /**
     * Boxed, so null means not filled rather than zero.
     */
    public Integer unReadCount;

}
