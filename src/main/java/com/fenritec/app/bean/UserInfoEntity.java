/*
 * User profile record that mixes private fields behind getters and setters with public flags and
 * text fields. getAddressString joins province, city, area and street into one string and skips
 * any null part. As a BaseBean it can go into a Parcel as its class name plus Gson JSON, and Gson
 * carries the private fields in that JSON too. It is also Serializable, so every field type used
 * here must be serializable for Java serialization to work.
 */
package com.fenritec.app.bean;

import android.support.annotation.Nullable;

import com.fenritec.app.base.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息实体类
 */

public class UserInfoEntity extends BaseBean implements Serializable{

    /**
     * addr : {"id":1,"addr":"xxx","province":{"id":2,"areaname":"shanxi","parentId":1},"city":{"id":3,"areaname":"beijing","parentId":1},"area":{"id":4,"areaname":"xx","parentId":1}}
     * createtime : 1504700932000
     * descr : 热为如何让运营更快乐，更清爽
     * headimage : image/xxx.jpg
     * id : 3
     * isdel : true
     * nickname : xxx
     * role : 0
     * stat : 0
     * updatetime : 1504700932000
     * chatAccount :xxxx
     * advisorChatAccount:xxxx
     * <p>
     *     //是否是投顾人员
     *     @param advisor
     *     是否是我的客户 我的客户查询结果 只传递 myClient字段为 true的客户
     *     @param myClient
     *     是否是我的人员 我的投顾查询结果 只传递 myAdvisor字段为 true的客户
     *     @param myAdvisor
     * </p>
     */

    private AddrBean addr;
    /**
     * Both times are kept as long values, 0 when unset.
     */
    private long createtime;
    private String descr;
    private String headimage;
    /**
     * Public, yet also reached through getId and setId; both paths touch the same field.
     */
    public int id;
    private boolean isdel;
    private String nickname;
    private int role;
    private int stat;
    private long updatetime;
    /**
     * Starts empty rather than null; setAdvisorChatAccount and setChatAccount store whatever they
     * are given, null included.
     */
    private String advisorChatAccount = "";
    //1基金顾问 没有该字段，显示一般客户的聊天界面，是
    //2 普通用户客户
    private String chatAccount = "";

    /**
     * 是否是投顾人员
     */
    public boolean advisor;
    /**
     * 是否是我的客户 我的客户查询结果 只传递 myClient字段为 true的客户
     */
    public boolean myClient;
    /**
     * 是否是我的人员 我的投顾查询结果 只传递 myAdvisor字段为 true的客户
     */
    public boolean myAdvisor;
    /**
     * 手机号码  获取APP用户信息 默认是 不返回，填了 contactPhones才会返回该字段
     */
    public String phonenumber = "";
    //    返回该用户内嵌的 聊天Id 列表
    private List<CIMAccountEntity> chatAccountList;
    /**
     * Kept beside chatAccountList; each list has its own getter and setter and the two are never
     * combined here.
     */
    private List<RsUserChatAccountEntity> chatIdList;
    private Long advisorChatUserId;
    //    性别 1:男 2:女
    public String sex = "";
    /**
     * Kept as a long, 0 when unset.
     */
    public long birthday;
    public String occupationStr = "";

    /**
     * 假数据 ，是否是我自己的信息
     */
    private boolean isSelf;
    /**
     * 假数据 基金顾问 工号。
     */
    public String empJobNumber;

    @Nullable
    public AddrBean getAddr() {
        return addr;
    }

    public String getAddressString() {
        // No address gives an empty string, never null.
        if (addr == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Parts are appended with no separator, so province "A", city "B", a null area and addr
        // "12 Road" give "AB12 Road". If a part exists but its areaname is null,
        // StringBuffer.append writes the text "null".
        stringBuffer.append(addr.getProvince() == null ? "" : addr.getProvince().getAreaname())
                .append(addr.getCity() == null ? "" : addr.getCity().getAreaname())
                .append(addr.getArea() == null ? "" : addr.getArea().getAreaname())
                .append(addr.getAddr() == null ? "" : addr.getAddr());
        return stringBuffer.toString();
    }

    public void setAddr(AddrBean addr) {
        this.addr = addr;
    }

    public String getAdvisorChatAccount() {
        return advisorChatAccount;
    }

    public void setAdvisorChatAccount(String advisorChatAccount) {
        this.advisorChatAccount = advisorChatAccount;
    }

    public String getChatAccount() {
        return chatAccount;
    }

    public void setChatAccount(String chatAccount) {
        this.chatAccount = chatAccount;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The getter name is isIsSelf; this method and setIsSelf are the only accessors to the private
     * isSelf flag.
     */
    public boolean isIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * The getter name is isIsdel; it reads the private isdel flag.
     */
    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this object; null
     * until set.
     */
    public List<CIMAccountEntity> getChatAccountList() {
        return chatAccountList;
    }

    public void setChatAccountList(List<CIMAccountEntity> chatAccountList) {
        this.chatAccountList = chatAccountList;
    }

    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public List<RsUserChatAccountEntity> getChatIdList() {
        return chatIdList;
    }

    public void setChatIdList(List<RsUserChatAccountEntity> chatIdList) {
        this.chatIdList = chatIdList;
    }

    public Long getAdvisorChatUserId() {
        return advisorChatUserId;
    }

    public void setAdvisorChatUserId(Long advisorChatUserId) {
        this.advisorChatUserId = advisorChatUserId;
    }
}
