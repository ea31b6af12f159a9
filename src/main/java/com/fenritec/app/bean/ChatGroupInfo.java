/*
 * Group chat data, mostly held as strings; isValid accepts a group only when createTime parses as
 * a positive long.
 */
package com.fenritec.app.bean;

import android.text.TextUtils;

public class ChatGroupInfo {
    public String groupId;
    public String owner_Account;
    public String type;
    public String createTime;
    public Integer maxMemberNum;
    public long memberNum;
    public String name;
    public String introduction;
    public String notification;
    //[String][可选]是否允许任何人加群，为true时允许任何人加群，为false时不允许任何人加群，默认false。在App端需要转换为布尔值判断
    public String applyJoinOption;
    //[String][可选]群头像（不设置则显示默认头像）
    public String faceUrl;
    //[String][可选]群头像（根据群头像或群名称生成的默认头像）
    public String genFaceUrl;
    public String lastInfoTime;
    public String lastMsgTime;
    public String shutUpAllMember;

    public boolean isValid() {
        // A null or empty createTime makes the group invalid.
        if (TextUtils.isEmpty(createTime)) {
            return false;
        }
        try {
            // Text such as "abc" makes Long.valueOf throw, which the catch turns into false; "0"
            // parses but fails the positive check.
            long time = Long.valueOf(createTime);
            return time > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
