/*
 * Lists the message and notification kinds this chat code tells apart, each pairing a numeric id
 * with a display label. It is a constant table with no lookup or logic of its own, so code that
 * matches an incoming number to a constant has to compare against id itself.
 */
package com.fenritec.cim.conf;

/***
 * CIM消息类型
 */

public enum LztMsgType {

    /**
     * The only negative id, kept apart from every other id in the table.
     */
    INVALID(-1, "无效类型"), //表示无效类型消息
    SYSTEM(10000, "系统消息"), //表示系统类型消息

    TEXT(1, "文字消息"), //文本消息
    VIDEO(43, "视频消息"), //表示视频类型消息
    WXCARD(42, "名片消息"),
    VOICE(34, "语音消息"),//语音消息
    LOCATION(48, "位置信息"),//位置消息
    PHONECALL(50, "语音或视频通话"), //微聊音视频通话
    FILE(49, "文件消息"),//文件消息
    FILE234(47, "未知"),
    ARTICLE(570425393, "文字推荐"),
    QRCODE_JUMP(436207665, "二维码加群"),
    GEIV_MONEY(419430449, "微信转账"),
    IMAGE(3, "图片消息"), //图片消息

    CUSTOM_FACE(79998, "自定义表情"),
    MESSAGE_REVOKED(79999, "消息撤回"),

    /**
     * Constants with NOTI_SNS names sit in one unbroken block, 70000 to 70004.
     */
    NOTI_SNS_SYSTEM_ADD_FRIEND(70000, "增加好友消息，已成功"),
    NOTI_SNS_SYSTEM_DEL_FRIEND(70001, "删除好友通知，用户主动删除通知，对方不一定收得到(看业务)"),
    NOTI_SNS_SYSTEM_ADD_FRIEND_REQ(70002, "好友申请通知"),
    NOTI_SNS_SYSTEM_FRIEND_PROFILE_MODIFY(70003, "好友资料变更"),
    NOTI_SNS_SYSTEM_DEL_BLACKLIST(70004, "黑名单删除"),

    /**
     * The NOTI_GROUP block runs from 70100 to 70118 but skips 70104, 70105, 70112 and 70116.
     */
    NOTI_GROUP_SYSTEM_JUMP_GROUP_ACCEPT_TYPE(70100, "加群进入群成功(直接加入或被同意),全体群成员接收"),
    NOTI_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE(70101, "加群被拒绝"),
    NOTI_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE(70102, "申请加群通知"),
    NOTI_GROUP_SYSTEM_CREATE_GROUP_TYPE(70103, "创建群成功通知，新群全部成员接收"),
    NOTI_GROUP_SYSTEM_INVITATION_ACCEPTED_TYPE(70106, "邀请进入群成功(直接进入或被同意)，全部群成员接收"),
    NOTI_GROUP_SYSTEM_INVITATION_REFUSED_TYPE(70107, "邀请加群被拒绝，邀请者接收"),
    NOTI_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE(70108, "被邀请加入群通知，被邀请者接收"),

    NOTI_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE(70109, "被群主踢出群聊，被T者接收"),
    FNOTI_GROUP_SYSTEM_QUIT_GROUP_TYPE(70110, "群成员主动退群，管理员接收"),
    NOTI_GROUP_SYSTEM_REVOKE_GROUP_TYPE(70111, "群聊解散，全部群成员接收"),

    NOTI_GROUP_SYSTEM_QUIT_NOTIFY_GROUP_TYPE(70113, "群成员主动退群，全体成员接收"),
    NOTI_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_NOTIFY_GROUP_TYPE(70114, "群成员主动退群，全体成员接收"),
    NOTI_GROUP_SYSTEM_PROFILE_MODIFY(70115, "群资料变更修改"),
    NOTI_GROUP_SYSTEM_MODIFY_ADMIN(70117, "群主变更通知"),
    NOTI_GROUP_SYSTEM_MEMBER_PROFILE_MODIFY(70118, "群成员资料变更，目前只有名片变更");

    /**
     * Both fields are public and not final, and callers read them directly because there are no
     * getters.
     */
    public int id;
    public String name;

    LztMsgType(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
