/*
 * Flattens user and friend data into one deprecated friend summary for chat display: ids, names,
 * avatar, status, remark, signature, advisor flag, sex and do-not-disturb flag, all through
 * getters and setters with no logic.
 */
package com.fenritec.cim.entity;

/*
该类将集成UseEntity集合ImfriendEntity两个实体
*/
@Deprecated
public class CIMFriend {

    // 签名
    public String descr;
    //CIMFRIEN聊天ID
    private Long frienChatId;
    //UserEntity实体类的用户ID
    private Integer userId;
    //UserEntity实体类名字
    private String frienChatName;
    //UserEntity实体类的用户昵称
    private String username;  //网聊呢称
    //UserEntity实体中用户头像
    private String headImg;  //网聊头像
    //UseInfoCIMEntity 模型中的好友状态（1：正常 2:被删除）
    private Integer status;
    //UseInfoCIMEntity 模型中的好友备注
    private String remarks;
    //是否是我的理财经理
    private boolean advisor=false;
    /**
     * Held as free text, and nothing here limits its values.
     */
    private String sex;
    /**
     * A primitive short, so an unset bean reports 0; the values it may take are not checked here.
     */
    private short disturb;  //免扰标志

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * A boxed Long, so it is null when the chat id was never set.
     */
    public Long getFrienChatId() {
        return frienChatId;
    }

    public void setFrienChatId(Long frienChatId) {
        this.frienChatId = frienChatId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * advisor starts false, so a friend counts as an advisor only after setAdvisor(true).
     */
    public boolean isAdvisor() {
        return advisor;
    }

    public void setAdvisor(boolean advisor) {
        this.advisor = advisor;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFrienChatName() {
        return frienChatName;
    }

    public void setFrienChatName(String frienChatName) {
        this.frienChatName = frienChatName;
    }

    public short getDisturb() {
        return disturb;
    }

    public void setDisturb(short disturb) {
        this.disturb = disturb;
    }

    /**
     * descr is public yet also has these accessors, so it can be written either way.
     */
    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
