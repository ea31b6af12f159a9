/*
 * Account record plus the logged-in user's or employee's profile; either field may be null.
 */
package com.fenritec.cim.entity.db;

import android.support.annotation.Nullable;

import com.fenritec.cim.entity.UserEntity;

public class CIMAccountBean extends CIMAccountEntity{
    @Nullable
    public UserEntity userInfo;//用户登陆后保存用户信息
    @Nullable
    public CoUserEmployeeEntity employeeInfo;//员工登陆后保存员工信息
}
