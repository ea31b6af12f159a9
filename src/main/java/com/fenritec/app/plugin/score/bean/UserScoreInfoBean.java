/*
 * One score history record: boxed server fields that may be null, plus a primitive isItemBottom
 * flag that defaults to false and a scoreWayName string.
 */
package com.fenritec.app.plugin.score.bean;

/** 积分历史记录 */
public class UserScoreInfoBean {
    public Integer id;
    /** 用户id */
    public Integer userId;
    /** 变更积分数 */
    public Integer scoreNum;
    /** 积分获取方式id */
    public Short scoreWayId;
    /** 相应的deiscribe */
    public String scoreParamChar;
    /** 参数id */
    public Integer scoreParamCharId;
    /** 创建时间 */
    public Long createTime;
    /** 修改时间 */
    public Long updateTime;
    /** 是否删除 */
    public Boolean isDel;
    public boolean isItemBottom;
    public String scoreWayName;
}
