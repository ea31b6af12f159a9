/*
 * Holds one entry of a user's group list: the group record together with the user-to-group
 * relation record, each exposed through a plain getter and setter.
 */
package com.fenritec.cim.entity.db;

/**
 * 用户所有群列表集合列表实体
 */
public class MyGroupAndSetBean {
    private IMGroupEntity imGroup;
    private RsUserIMGroupEntity rsUserIMGroup;

    public IMGroupEntity getImGroup() {
        return this.imGroup;
    }

    public void setImGroup(IMGroupEntity imGroup) {
        this.imGroup = imGroup;
    }

    public RsUserIMGroupEntity getRsUserIMGroup() {
        return this.rsUserIMGroup;
    }

    public void setRsUserIMGroup(RsUserIMGroupEntity rsUserIMGroup) {
        this.rsUserIMGroup = rsUserIMGroup;
    }
}
