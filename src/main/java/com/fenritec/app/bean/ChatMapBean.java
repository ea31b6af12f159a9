package com.fenritec.app.bean;

import java.util.List;

/**
 * Lists of contacts grouped by how they relate to the current user. Any list may be null.
 */
public class ChatMapBean {

    public List<UserInfoEntity> myAdvisor;
    //这个是 服务器数据表同步的数据。
    public List<UserInfoEntity> myClient;
    /**
     * 我 是基金经理时。 经过 IM请求得到的账户信息
     * 返回填充好的 Account 集合
     */
    public List<UserInfoEntity> registered;
    /**
     * 我本地 手机通信录 不是APP客户但，是APP注册用户
     */
    public List<UserInfoEntity> unregistered;
}
