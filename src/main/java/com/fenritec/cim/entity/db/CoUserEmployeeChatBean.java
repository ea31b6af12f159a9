/*
 * Employee record enriched for chat screens with user, chat account and department data, plus tree
 * level, selection and online state.
 */
package com.fenritec.cim.entity.db;

import android.support.annotation.Nullable;

import com.fenritec.cim.entity.UserEntity;

public class CoUserEmployeeChatBean extends CoUserEmployeeEntity{
    @Nullable
    public RsUserChatAccountEntity userChatAccount;//用户id相关信息
    public UserEntity userInfo;//用户信息

    public int level;
    public boolean isSelect;
    public Boolean isOnline;

    public DepartmentEntity departmentInfo;
}
