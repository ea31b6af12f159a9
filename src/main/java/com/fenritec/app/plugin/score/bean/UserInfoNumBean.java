/*
 * Holds a user's counts as primitive ints, which default to 0 when unset.
 */
package com.fenritec.app.plugin.score.bean;

public class UserInfoNumBean {
    public  int scoreCount;//用户积分数目
    public  int articleLikeCount;//用户文章点赞数目
    public  int articleCollectCount;//用户文章收藏数目
    public  int articleReadCount;//用户文章阅读数目
}
