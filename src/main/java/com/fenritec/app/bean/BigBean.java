/*
 * Holds contact, user and system-message data for one entry and offers two pairwise checks on
 * whether two entries match. isBothSysMsg needs a system message on both sides.
 * isChatAccountTypeSame tests three conditions in order and returns true on the first that holds.
 * compareTo treats every pair as equal.
 */
package com.fenritec.app.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenritec.app.manger.AppDataManger;

public class BigBean implements Comparable {

    public String contactsId;
    public long createtime;
    public long updatetime;
    public long photoId;
    public byte[] photoBytes;
    public SysMessageBean sysMessageBean;
    public int unreadMessageNum;
    public String titleType;
    public String name;
    public String nickname;
    public String phonenumber = "";
    public String number;
    public String sortKey;
    public String sex = "";
    //正在关注状态 0 未关注 1 关注 2 互相关注
    public String follow;
    public int role;
    public String occupationStr = "";
    public String descr;
    public String head_img;
    public String photoUri = "";
    public String user_id = "";
    public boolean isSelf;
    public boolean isdel;
    public int stat;
    public String advisorChatAccount = "";
    /**
     * 1基金顾问 没有该字段，显示一般客户的聊天界面，是
     * 2 普通用户客户
     */
    public String chatAccount = "";
    /**
     * 是否是系统信息。
     */
    public boolean isSysTitle;
    /**
     * 是否是 假聊天界面占位置的假view
     */
    public boolean isChatEmtyView;
    /**
     * 账户是否是本 app客户信息
     */
    public boolean isRegiestApp;
    /**
     * 是否时 我的客户
     */
    public boolean isMyClient;

    /**
     * Always returns 0, so a stable sort such as Collections.sort leaves these entries in their
     * input order.
     */
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * 两个都是 系统消息返回true
     *
     * @param bigBean
     * @return
     */
    public boolean isBothSysMsg(@Nullable BigBean bigBean) {
        // False when the argument is null or when either side has no system message.
        return sysMessageBean != null && bigBean != null && bigBean.sysMessageBean != null;
    }

    /**
     * 如果 都有一个 chatAccountid 则返回 true
     *
     * @param chatAccount
     * @return
     */
    public boolean isChatAccountTypeSame(@Nullable BigBean chatAccount) {
        // A null argument returns false before any login state is read.
        if (chatAccount == null) {
            return false;
        }

        //两个均是 我的客户时
        if (AppDataManger.getInstance().isLogin() && AppDataManger.getInstance().getLoginInfo().advisor && isMyClient && chatAccount.isMyClient) {
            return true;
        }
        //均是相同的 用户信息时
        if (isRegiestApp && chatAccount.isRegiestApp) {
            return true;
        }
        //我没拿到 用户信息接口 服务端传回字段。
        if (!TextUtils.isEmpty(contactsId) && !TextUtils.isEmpty(chatAccount.contactsId)) {
            return true;
        }
        return false;
    }
}
