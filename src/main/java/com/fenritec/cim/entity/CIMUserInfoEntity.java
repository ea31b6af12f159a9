/*
 * Extends the user record with relationship flags toward the current user, the advisor's chat user
 * id and account, a list of chat-account links and a chat id. Several accessors here read and
 * write fields inherited from UserEntity, so those fields must stay visible to this subclass.
 */
package com.fenritec.cim.entity;

import java.io.Serializable;
import java.util.List;

/*
该类将集成UseEntity集合ImfriendEntity两个实体
*/
public class CIMUserInfoEntity extends UserEntity implements Serializable {

    /**
     * Only the public field exists for this flag; unlike the two below it has no accessor in this
     * class.
     */
    public boolean myFriend;//是否是我的好友
    public boolean myAdvisor;//是否是我的理财经理
    public boolean myClient;//是否是我的客户

    private Long advisorChatUserId;//理财经理的网聊账号
    private List<RsUserChatAccountEntity> chatIdList;

    /**
     * Both accounts start as empty strings, so their getters return "" rather than null unless
     * null is set on purpose.
     */
    private String advisorChatAccount = "";//如果是客户 则存理财经理的网聊账号
    private String chatAccount = "";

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

    /**
     * descr, headimage, id, isdel, advisor and nickname are not declared here; these accessors
     * work on the inherited fields.
     */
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
     * The getter isSelf and setter setSelf make this a boolean bean property named self.
     */
    private boolean isSelf;

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

    public boolean isAdvisor() {
        return advisor;
    }

    public void setAdvisor(boolean advisor) {
        this.advisor = advisor;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isMyAdvisor() {
        return myAdvisor;
    }

    public void setMyAdvisor(boolean myAdvisor) {
        this.myAdvisor = myAdvisor;
    }

    public boolean isMyClient() {
        return myClient;
    }

    public void setMyClient(boolean myClient) {
        this.myClient = myClient;
    }

    public Long getAdvisorChatUserId() {
        return advisorChatUserId;
    }

    public void setAdvisorChatUserId(Long advisorChatUserId) {
        this.advisorChatUserId = advisorChatUserId;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object; it is null
     * until set.
     */
    public List<RsUserChatAccountEntity> getChatIdList() {
        return chatIdList;
    }

    public void setChatIdList(List<RsUserChatAccountEntity> chatIdList) {
        this.chatIdList = chatIdList;
    }

    public Long chatId;

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }
}
