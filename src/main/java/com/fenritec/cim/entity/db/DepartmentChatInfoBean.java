/*
 * Department tree node for chat screens: nested child departments, their employees, depth level,
 * and expand and select flags.
 */
package com.fenritec.cim.entity.db;

import android.support.annotation.Nullable;

import java.util.List;

public class DepartmentChatInfoBean extends DepartmentEntity{

    @Nullable
    public List<CoUserEmployeeChatBean> employeeList;
    @Nullable
    public List<DepartmentChatInfoBean> child;
    public boolean isExplain;
    public boolean isSelect;
    public int level;
}
