/*
 * Holds two lists of Long ids, one read and one unread, set only through the constructor.
 */
package com.fenritec.cim.entity;

import java.util.List;

/**
 * 信息已读统计
 */
public class MsgReadStatBean {
    private List<Long> readList;// 已读信息
    private List<Long> noReadList;// 未读消息

    public MsgReadStatBean(List<Long> readList, List<Long> noReadList) {
        this.readList = readList;
        this.noReadList = noReadList;
    }
}
