/*
 * Adds a login token to the user fields inherited from UserInfoEntity.
 */
package com.fenritec.app.bean;

/**
 * 用户登陆返回信息实体类
 */
public class LoginInfoEntity extends UserInfoEntity {
    public String token;
    //聊天登录签名，本项目中暂未使用
    @Deprecated
    public String chatSign;
}
