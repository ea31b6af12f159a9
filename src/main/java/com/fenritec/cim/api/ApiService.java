/*
 * Declares the HTTP contract for the chat backend, covering sessions, friends, messages, user and
 * employee profiles, departments and groups. Each method carries a @ReqAnn path and returns an
 * HttpRunnable typed by its response wrapper: BaseListBean for lists, BaseMapBean for a single
 * payload, and BaseNetBean where only the status is read. Arguments are bound to request fields by
 * their @Field name, not their Java name. Most calls send a platform code and a chatId, and the
 * platform type differs between methods (short, Short or int).
 */
package com.fenritec.cim.api;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.bean.BaseMapBean;
import com.fenritec.appremote.bean.BaseNetBean;
import com.fenritec.appremote.network.Field;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.ReqAnn;
import com.fenritec.cim.entity.AppChatBean;
import com.fenritec.cim.entity.CIMAccountChatBean;
import com.fenritec.cim.entity.CIMFriend;
import com.fenritec.cim.entity.CIMUserInfoEntity;
import com.fenritec.cim.entity.ChatUserInfoBean;
import com.fenritec.cim.entity.IMGroupInfoBean;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.entity.MsgReadStatBean;
import com.fenritec.cim.entity.RsUserChatAccountEntity;
import com.fenritec.cim.entity.UserImApplyBean;
import com.fenritec.cim.entity.db.CIMAccountBean;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.CoUserEmployeeChatBean;
import com.fenritec.cim.entity.db.DepartmentChatInfoBean;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.MyGroupAndSetBean;
import com.fenritec.cim.entity.db.RsUserIMGroupRequestBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ApiService {

    /**
     * The argument named frienCimId is sent as field chatId and the one named chatId as
     * updateChatIdOnly, so callers must follow the wire names rather than the parameter names.
     */
    @ReqAnn(path = "/api/appChat29/getMyChatList")
    HttpRunnable<BaseListBean<CIMAccountChatBean>> getMySessionList(@Field("chatId") Long frienCimId, @Field("platform") short platform, @Field("updateChatIdOnly") Long chatId);

    /**
     * 删除会话
     *
     * @param frienCimId
     * @param chatId
     * @return
     */
    @ReqAnn(path = "/api/appChats/delMyChatSession")
    HttpRunnable<BaseNetBean> delMyChatSession(@Field("platform") short platform, @Field("chatId") Long frienCimId, @Field("receiverId") Long chatId);

    /**
     * Unlike most endpoints, platform is declared as a primitive int here, and frienCimId again
     * goes out under the field chatId.
     */
    @ReqAnn(path = "/api/appfriend/getFriendApplyList")
    HttpRunnable<BaseListBean<UserImApplyBean>> getFriendApplyList(@Field("chatId") Long frienCimId, @Field("platform") int platform);

    /**
     * A whole List of ids is handed to the single field ids. How the list is serialised is left to
     * the request layer behind HttpRunnable.
     */
    @Deprecated
    @ReqAnn(path = "/api/appfriend/getFriendChatList")
    HttpRunnable<BaseListBean<AppChatBean>> getFriendChatList(@Field("ids") List<Long> myFrienIds, @Field("chatId") Long myChatId, @Field("platform") int platform);

    /**
     * msgIds is one String that carries the message ids to delete. The boxed Short platform lets a
     * caller pass null, which the primitive short overloads elsewhere cannot.
     */
    @ReqAnn(path = "/api/friend/delChatMsgRecord")
    HttpRunnable<BaseNetBean> delChatMsgRecord(@Field("platform") Short platform, @Field("chatId") Long frienCimId, @Field("currentChatId") Long chatId, @Field("msgIds") String msgIds);


    /**
     * employeeId is a primitive int, while chat ids throughout this interface are Long.
     */
    @ReqAnn(path = "/api/employee247/employeeInfo")
    HttpRunnable<BaseMapBean<CoUserEmployeeChatBean>> employeeInfo(@Field("platform") short platform, @Field("employeeId") int employeeId);

    /**
     * 获取用户信息
     *
     * @param platform
     * @param chatId
     * @param targetChatId
     * @return
     */
    @ReqAnn(path = "/api/account26/getUserInfoByChatId")
    HttpRunnable<BaseMapBean<CIMUserInfoEntity>> getUserInfoByChatId(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("targetChatId") Long targetChatId);

    /**
     * 获取聊天用户信息
     *
     * @param platform
     * @param chatId
     * @param targetChatId
     * @return
     */
    @ReqAnn(path = "/api/account26/getChatUserInfoByChatId")
    HttpRunnable<BaseMapBean<ChatUserInfoBean>> getChatUserInfoByChatId(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("targetChatId") Long targetChatId);

    /**
     * The reply payload is decoded into an IMGroupEntity. msg holds the text that is sent with the
     * request.
     */
    @ReqAnn(path = "/api/friend/addFriendRequest")
    HttpRunnable<BaseMapBean<IMGroupEntity>> addFriendRequest(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("myFrienCimId") Long myFrienCimId, @Field("msg") String msg);

    /**
     * operType is an int chosen by the caller, and its allowed values are not defined in this
     * interface. Only the status wrapper is returned.
     */
    @ReqAnn(path = "/api/friend/operFriendRequest")
    HttpRunnable<BaseNetBean> operFriendRequest(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("sendUserId") Long sendUserId, @Field("operType") int operType);

    /**
     * Takes no fields at all, and the new id comes back as a Long inside BaseMapBean.
     */
    @ReqAnn(path = "/api/chat26/genAdvisorChatId")
    HttpRunnable<BaseMapBean<Long>> genAdvisorChatId();

    /**
     * Only the platform is sent, so the server must resolve which user is asking without a chatId
     * field.
     */
    @ReqAnn(path = "/api/chat26/getRsUserChatInfo")
    HttpRunnable<BaseMapBean<RsUserChatAccountEntity>> getRsUserChatInfo(@Field("platform") short platform);

    /**
     * Matches on the free-text friendUsername and returns a list of CIMFriend entries.
     */
    @ReqAnn(path = "/api/friend/searchFriendList")
    HttpRunnable<BaseListBean<CIMFriend>> searchFriendList(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("friendUsername") String friendUsername);


    /**
     * Only platform is sent, and the reply is a single DepartmentChatInfoBean rather than a list.
     */
    @ReqAnn(path = "/api/department265/getChatListByDepartment")
    HttpRunnable<BaseMapBean<DepartmentChatInfoBean>> getChatListByDepartment(@Field("platform") short platform);

    /**
     * Sends only the account string, with no platform or chatId field.
     */
    @ReqAnn(path = "/api/accountSelf/setMyAdvisor")
    HttpRunnable<BaseNetBean> setMyAdvisor(@Field("account") String account);

    /**
     * platform is a primitive here while verification is a boxed Short, so only verification may
     * be passed as null.
     */
    @ReqAnn(path = "/api/friend/setFriendRequestVerification")
    HttpRunnable<BaseNetBean> setFriendRequestVerification(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("verification") Short verification);

    /**
     * Takes both the chatId and the currentChatId, and returns only a status, with no list of
     * messages.
     */
    @ReqAnn(path = "/api/friend/singUnReadMsgList")
    HttpRunnable<BaseNetBean> singUnReadMsgList(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("currentChatId") Long currentChatId);

    /**
     * The friend being removed and the current chat are sent as two separate Long fields.
     */
    @ReqAnn(path = "/api/friend/delFriend")
    HttpRunnable<BaseNetBean> delFriend(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("currentChatId") Long currentChatId);

    //转单条消息
    @ReqAnn(path = "/api/friend/shiftOneMsg")
    HttpRunnable<BaseNetBean> shiftOneMsg(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("msgId") String msgId);

    /**
     * currentChatId travels as receiveUserId. A File field is sent along with the msg text in the
     * same request.
     */
    @ReqAnn(path = "/api/chat26/sendMessage")
    HttpRunnable<BaseNetBean> sendMessage(@Field("platform") Short platform, @Field("receiveUserId") Long currentChatId, @Field("msg") String msgBody, @Field("file") File file);


    //创建群聊
    @ReqAnn(path = "/api/imGroup/createGroup")
    HttpRunnable<BaseMapBean<IMGroupEntity>> createGroup(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupName") String groupName, @Field("memberIds") String memberIds);

    /**
     * Returns the list of join requests for the group named by groupCimId.
     */
    @ReqAnn(path = "/api/imGroup/getAllApplyGroupInfo")
    HttpRunnable<BaseListBean<RsUserIMGroupRequestBean>> getAllApplyGroupInfo(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    //通过群组的cimId 获取同一聊天的cimId
    @ReqAnn(path = "/api/imGroup/getGroupInfoByChatId")
    HttpRunnable<BaseMapBean<IMGroupEntity>> getGroupInfoByChatId(@Field("platform") int platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    /**
     * Same fields as getGroupInfoByChatId, but the reply is a MyGroupAndSetBean instead of an
     * IMGroupEntity.
     */
    @ReqAnn(path = "/api/imGroup/getMyGroupInfoByChatId")
    HttpRunnable<BaseMapBean<MyGroupAndSetBean>> getMyGroupInfoByChatId(@Field("platform") int platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    //获取群信息
    @ReqAnn(path = "/api/imGroup/getGroupInfo")
    HttpRunnable<BaseMapBean<IMGroupInfoBean>> getGroupInfo(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);


    /**
     * needMemberList is a boxed Boolean that asks the server whether to include member lists in
     * the search results.
     */
    @ReqAnn(path = "/api/imGroup/searchGroup")
    HttpRunnable<BaseListBean<IMGroupInfoBean>> searchGroup(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("keywords") String keywords, @Field("needMemberList") Boolean needMemberList);

    /**
     * 申请加入群
     *
     * @param platform
     * @param chatId
     * @param groupCimId
     * @param joinText
     * @return
     */
    @ReqAnn(path = "/api/imGroup/joinGroup")
    HttpRunnable<BaseNetBean> applyJoinGroup(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("inviterCimId") Long inviterCimId, @Field("joinText") String joinText);

    /**
     * Names both the group and the member to remove, and only a status comes back.
     */
    @ReqAnn(path = "/api/imGroup/groupOwnerRemoveMember")
    HttpRunnable<BaseNetBean> groupOwnerRemoveMember(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("memberCimId") Long memberCimId);

    /**
     * remark is attached to one member of one group, addressed by groupCimId plus memberCimId.
     */
    @ReqAnn(path = "/api/imGroup/editMemberRemark")
    HttpRunnable<BaseNetBean> editMemberRemark(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("memberCimId") Long memberCimId, @Field("remark") String remark);

    /**
     * Takes no member id, so it is the member identified by chatId who leaves the group.
     */
    @ReqAnn(path = "/api/imGroup/groupMemberQuitGroup")
    HttpRunnable<BaseNetBean> groupMemberQuitGroup(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    /**
     * Same three fields as quitting a group, but sent to the dissolution path.
     */
    @ReqAnn(path = "/api/imGroup/dissolutionOfGroup")
    HttpRunnable<BaseNetBean> dissolutionOfGroup(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    /**
     * All the invitees travel in one String field, inviteCimIdList, not in a List.
     */
    @ReqAnn(path = "/api/imGroup/inviteGroupMember")
    HttpRunnable<BaseNetBean> inviteGroupMember(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("inviteCimIdList") String cimIds);

    /**
     * Returns CIMAccountBean entries from loadGroupMembersFullInfo, while loadGroupMembers below
     * returns the lighter CimGroupMemberBean.
     */
    @ReqAnn(path = "/api/imGroup/loadGroupMembersFullInfo")
    HttpRunnable<BaseListBean<CIMAccountBean>> loadCmpGroupMembers(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    @ReqAnn(path = "/api/imGroup/loadGroupMembers")
    HttpRunnable<BaseListBean<CimGroupMemberBean>> loadGroupMembers(@Field("platform") short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId);

    /**
     * Every editable group attribute is a separate field. joinType is a boxed Integer, so it can
     * be passed as null.
     */
    @ReqAnn(path = "/api/imGroup/updateGroupInfo")
    HttpRunnable<BaseNetBean> updateGroupInfo(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("name") String name, @Field("introduce") String introduce, @Field("joinType") Integer joinType, @Field("headPortraitImage") String headPortraitImage);

    /**
     * uuid picks out the one message whose read status is requested.
     */
    @ReqAnn(path = "/api/appChat29/getMsgReadStatList")
    HttpRunnable<BaseMapBean<MsgReadStatBean>> getMsgReadStatList(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("currentChatId") Long currentChatId, @Field("uuid") String uuid);

    /**
     * The payload is a Map from String keys to Long values inside BaseMapBean.
     */
    @ReqAnn(path = "/api/appChat29/getMsgReadTimePoint")
    HttpRunnable<BaseMapBean<Map<String, Long>>> getMsgReadTimePoint(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("currentChatId") Long currentChatId);

    /**
     * The field order differs from the other group calls: chatId and groupCimId come before
     * platform.
     */
    @ReqAnn(path = "/api/imGroup/setGroupRemindType")
    HttpRunnable<BaseNetBean> setGroupRemindType(@Field("chatId") Long chatId, @Field("groupCimId") Long groupCimId, @Field("platform") Short platform, @Field("remindType") short remindType);

    /**
     * Pages backwards from lastTimePoint, with size setting how many LztMsgBody records are asked
     * for.
     */
    @ReqAnn(path = "/api/chat26/listChatMsgRecordByLastTimePoint")
    HttpRunnable<BaseListBean<LztMsgBody>> listChatMsgRecordByLastTimePoint(@Field("platform") Short platform, @Field("chatId") Long chatId, @Field("currentChatId") Long currentChatId, @Field("lastTimePoint") Long lastTimePoint, @Field("size") Integer size);


}
