/*
 * Plain record of a request to join a group, covering the user, the group, an optional inviter,
 * the request and handling texts, a status and a platform. Fields are private and reachable only
 * through paired getters and setters that store and return values unchanged, with no checks.
 */
package com.fenritec.cim.entity.db;

import java.util.Date;

public class RsUserIMGroupRequestEntity {
    private Integer id;

    private Date createTime;

    private Date updateTime;

    /**
     * Accessors for isDel are named getDel and setDel, so getter-based bean tools see a property
     * named del.
     */
    private Boolean isDel;

    /**
     * Users, groups and inviters are referred to by Long ids, while the record's own id is an
     * Integer.
     */
    private Long userCimId;

    private Long groupCimId;

    /**
     * status and platform are Short codes stored as given; all fields start null, so unboxing one
     * that is unset throws NullPointerException.
     */
    private Short status;

    private Long inviterCimId;

    private String joinText;

    private String dealText;

    private Short platform;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getDel() {
        return isDel;
    }

    public void setDel(Boolean del) {
        isDel = del;
    }

    public Long getUserCimId() {
        return userCimId;
    }

    public void setUserCimId(Long userCimId) {
        this.userCimId = userCimId;
    }

    public Long getGroupCimId() {
        return groupCimId;
    }

    public void setGroupCimId(Long groupCimId) {
        this.groupCimId = groupCimId;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Long getInviterCimId() {
        return inviterCimId;
    }

    public void setInviterCimId(Long inviterCimId) {
        this.inviterCimId = inviterCimId;
    }

    public String getJoinText() {
        return joinText;
    }

    public void setJoinText(String joinText) {
        this.joinText = joinText;
    }

    public String getDealText() {
        return dealText;
    }

    public void setDealText(String dealText) {
        this.dealText = dealText;
    }

    public Short getPlatform() {
        return platform;
    }

    public void setPlatform(Short platform) {
        this.platform = platform;
    }
}
