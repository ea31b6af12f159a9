package com.fenritec.cim.entity.db;

import java.util.Date;

/**
 * 用户存储用户登陆信息
 */
public class CIMAccountEntity {
    public Long id;//服务器id
    public String username;//用户名
    public Short type;//账号类型（用户/员工）
    public Short platform;//平台
    public Date createTime;//创建时间
    public Date updateTime;//更新时间
    public Boolean isDel;//是否删除
}
