package com.fenritec.app.bean;

/**
 * Counters shown on the user page. Each one defaults to 0 when the server omits it.
 */
public class UserInfoNumBean {
    /**
     * scoreCount : 1
     * articleLikeCount : 1
     * articleReadCount : 1
     * articleCollectCount : 1
     * unReadMsgCount :1
     */

    /**
     * 未读消息 号 显示 红点
     */
    public int unReadMsgCount;
    /**
     * 赞 顶部进度条
     */
    public int articleLikeCount;
    /**
     * 阅读 顶部进度条
     */
    public int articleReadCount;
    /**
     * 收藏 顶部进度条
     */
    public int articleCollectCount;
    /**
     * 积分 无用 今日签到完成 顶部进度条
     */
    public int scoreCount;
}
