/*
 * Group join request extended with ids of the requesting and inviting users and lazily loaded
 * details for them and the group. Each detail getter first returns any value set through its
 * setter; otherwise it looks the object up in DataMapManager under a category and the id turned
 * into a string, and keeps the result.
 */
package com.fenritec.cim.entity.db;

import com.fenritec.cim.entity.CIMUserInfoEntity;
import com.fenritec.cim.manager.DataMapManager;

public class RsUserIMGroupRequestBean extends RsUserIMGroupRequestEntity{

    private Integer requestUserId;

    private Integer inviterUserId;

    private CIMUserInfoEntity requestUserInfo;

    private CIMUserInfoEntity inviterUserInfo;

    private IMGroupEntity groupEntity;

    public Integer getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(Integer requestUserId) {
        this.requestUserId = requestUserId;
    }

    public Integer getInviterUserId() {
        return inviterUserId;
    }

    public void setInviterUserId(Integer inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public CIMUserInfoEntity getRequestUserInfo() {
        // A lookup that returns null leaves the field null, so the next call looks it up again; a
        // null requestUserId becomes the key "null".
        if(requestUserInfo == null)
            requestUserInfo = DataMapManager.getInstance().getObject("userInfo", getRequestUserId()+"", CIMUserInfoEntity.class);
        return requestUserInfo;
    }

    public void setRequestUserInfo(CIMUserInfoEntity requestUserInfo) {
        this.requestUserInfo = requestUserInfo;
    }

    public CIMUserInfoEntity getInviterUserInfo() {
        if(inviterUserInfo == null)
            inviterUserInfo = DataMapManager.getInstance().getObject("userInfo", getInviterUserId()+"", CIMUserInfoEntity.class);
        return inviterUserInfo;
    }

    public void setInviterUserInfo(CIMUserInfoEntity inviterUserInfo) {
        this.inviterUserInfo = inviterUserInfo;
    }

    public IMGroupEntity getGroupEntity() {
        // The group key comes from the inherited groupCimId, a Long, whereas the user keys use
        // this class's Integer ids.
        if(groupEntity == null)
            groupEntity = DataMapManager.getInstance().getObject("IMGroupInfo", getGroupCimId()+"", IMGroupEntity.class);
        return groupEntity;
    }

    public void setGroupEntity(IMGroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

}
