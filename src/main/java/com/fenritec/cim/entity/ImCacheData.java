/*
 * Caches what is known about one chat peer, a user or a group, under a single chat id: one
 * Conversation per platform, several optional profile objects and a map of group member records.
 * The display getters (getShowName, getNiceName, getAvatarUrl, getDescription) try these sources
 * in a fixed priority and fall back to the id as text or to an empty string. When names are
 * missing, getNiceName also starts load tasks through CimClientManager. Whether the peer is a
 * group or a C2C chat comes first from the explicit conversation type, then from the stored
 * conversations, then from which profiles are present. Parcelling writes only the type and the id,
 * and unparcelling gets the instance back from CimClientManager.getImCacheData.
 */
package com.fenritec.cim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.fenritec.cim.conf.CIMConversationType;
import com.fenritec.cim.conf.ImPlatformType;
import com.fenritec.cim.entity.db.CimGroupMemberBean;
import com.fenritec.cim.entity.db.CoUserEmployeeEntity;
import com.fenritec.cim.entity.db.FriendEntity;
import com.fenritec.cim.entity.db.IMGroupEntity;
import com.fenritec.cim.entity.db.RsUserIMGroupEntity;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.lib.Utils;
import com.soltezo.hermes.core.SunHermes;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImCacheData implements Parcelable {
    /**
     * 群成员信息
     */
    private Map<Long, CimGroupMemberBean> groupMemberInfoMap;


    public boolean isSelected;
    /**
     * 可以代表任何值
     */
    private Long chatId;
    /**
     * 对方的会话类型
     * 通过跳转页面可能没有
     * 会话类型【会话和会话类型必须有且有一个】
     * {@link CIMConversationType}
     */
    private CIMConversationType cimConversationType;

    /**
     * A null argument is ignored, so an existing type is never cleared; returns this so calls can
     * be chained.
     */
    public ImCacheData updateCIMConversationType(CIMConversationType cimConversationType) {
        if (cimConversationType != null) {
            this.cimConversationType = cimConversationType;
        }
        return this;
    }

    /**
     * 会话类型【会话和会话类型必须有且有一个】
     */
    private Map<Short, Conversation> conversationMap;

    /**
     * Creates the ArrayMap on first use, so this getter never returns null; keys are platform ids
     * as stored by getConversation and setConversation.
     */
    public Map<Short, Conversation> getConversationMap() {
        if (conversationMap == null) {
            conversationMap = new ArrayMap<>();
        }
        return conversationMap;
    }


    /**
     * 是否是群主
     *
     * @param chatId
     */
    public boolean isGroupManager(Long chatId) {
        if (!isGroup()) {return false;}
        if (groupEntity != null) {
            return Utils.equals(groupEntity.getOwnerCimId(), chatId);
        }
        return false;
    }

    /**
     * Either argument may be null; with a null type, isGroup and isC2C work out the kind later
     * from conversations and profiles.
     */
    public ImCacheData(CIMConversationType cimConversationType, Long chatId) {
        this.chatId = chatId;
        this.cimConversationType = cimConversationType;
    }

    public Long getPeer() {
        return chatId;
    }

    /**
     * Returns null when the map is empty; otherwise behaves like getMemberInfo.
     */
    public CimGroupMemberBean getGroupMumberInfo(Long chatId) {
        if (Utils.isEmpty(getGroupMemberInfoMap())) {return null;}
        return getGroupMemberInfoMap().get(chatId);
    }

    public void setTimFriend(CIMFriend cimFriend) {
        this.cimFriend = cimFriend;
    }

    public void setFriendEntity(FriendEntity friendEntity) {
        this.friendEntity = friendEntity;
    }

    /**
     * getShowName(null)
     */
    public String getGroupName() {
        return getShowName(null);
    }

    /**
     * A non-empty remark wins over the name chain in getNiceName; null asks for this peer's own
     * name rather than a member's.
     */
    public String getShowName(Long chatId) {
        String remark = getRemark(chatId);
        if (Utils.isNotEmpty(remark)) {
            return remark;
        } else {
            return getNiceName(chatId);
        }
    }

    public CimGroupMemberBean getMemberInfo(Long chatId) {
        return getGroupMemberInfoMap().get(chatId);
    }

    public Map<Long, CimGroupMemberBean> getGroupMemberInfoMap() {
        if (groupMemberInfoMap == null) {
            groupMemberInfoMap = new HashMap<>();
        }
        return groupMemberInfoMap;
    }

    @Deprecated
    public String getShowName() {
        return getShowName(null);
    }


    public String getRemark() {
        return getRemark(null);
    }

    /**
     * Order is the member remark (only when chatId is non-null and the member has one), then the
     * CIMFriend remark, then the FriendEntity remark, and finally an empty string; a member
     * without a remark therefore falls through to this peer's friend remarks.
     */
    public String getRemark(Long chatId) {
        /*优先获取非自己的备注*/
        if (chatId != null) {
            CimGroupMemberBean cimGroupMemberBean = this.getGroupMemberInfoMap().get(chatId);
            if (cimGroupMemberBean != null) {
                if (!Utils.isEmpty(cimGroupMemberBean.getRemarks())) {
                    return cimGroupMemberBean.getRemarks();
                }
            }
        }
        if (cimFriend != null) {
            if (!TextUtils.isEmpty(cimFriend.getRemarks())) {
                return cimFriend.getRemarks();
            }
        }
        if (friendEntity != null) {
            if (!TextUtils.isEmpty(friendEntity.getRemarks())) {
                return friendEntity.getRemarks();
            }
        }
        return "";
    }

    /**
     * A non-null chatId that differs from this.chatId is treated as a group member and resolved
     * from the member map; any other value resolves this peer's own name.
     */
    public String getNiceName(Long chatId) {
        if (chatId != null && !Utils.equals(chatId, this.chatId)) {
            /*不是好友和用户*/
            if (Utils.isEmpty(getGroupMemberInfoMap()) && isGroup()) {
                /*非自己的聊天，需要在拉一个群成员的资料;同步群聊资料*/
                for (Short key : getConversationMap().keySet()) {
                    // Runs once per stored platform and passes this.chatId, the group id, not the
                    // member id; this call does not read the task's results, so it goes on with
                    // whatever the map holds now.
                    CimClientManager.getInstance().
                            startLoadGroupMemberListTask(key, Collections.singletonList(this.chatId));
                }
            }
            // The map is non-null here because getGroupMemberInfoMap() is always evaluated first
            // in the condition above; a member without a username gives the member id as text, for
            // example 42 becomes "42".
            CimGroupMemberBean c = groupMemberInfoMap.get(chatId);
            if (c != null) {
                if (!TextUtils.isEmpty(c.getUsername())) {
                    /*优先使用群成员内昵称*/
                    return c.getUsername();
                }
            }
            return chatId + "";
        }
        // Own-name priority is employee, friend, user profile, group, group detail.
        if (coUserEmployeeEntity != null) {
            if (!TextUtils.isEmpty(coUserEmployeeEntity.getCnName())) {
                // The Chinese name is shown only on the INSIDE platform; on other platforms a
                // fixed prefix plus the job number is returned.
                if (CimClientManager.getInstance().getCurrChatPlatform() == ImPlatformType.INSIDE.id) {
                    return coUserEmployeeEntity.getCnName();
                } else {
                    return "顾问" + coUserEmployeeEntity.getJobNumber();
                }
            }
        }
        if (cimFriend != null) {
            if (!TextUtils.isEmpty(cimFriend.getUsername())) {
                return cimFriend.getUsername();
            }

        }
        if (userInfoEntity != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getNickname())) {
                return userInfoEntity.getNickname();
            }
        }
        if (groupEntity != null) {
            if (!TextUtils.isEmpty(groupEntity.getName())) {
                return groupEntity.getName();
            }
        }
        if (groupDetailEntity != null) {
            if (!TextUtils.isEmpty(groupDetailEntity.getGroupChatName())) {
                return groupDetailEntity.getGroupChatName();
            }
        }
        // Nothing had a name, so a profile load is started for this id on each stored platform and
        // the id digits are returned; with no stored conversations no load starts.
        for (Short key : getConversationMap().keySet()) {
            CimClientManager.getInstance().startLoadImProfileTask(key, Collections.singletonList(this.chatId));
        }
        return this.chatId + "";
    }

    /**
     * Order is user profile, friend, group introduction; an empty string if none has text.
     */
    public String getDescription() {
        if (userInfoEntity != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getDescr())) {
                return userInfoEntity.getDescr();
            }
        }
        if (cimFriend != null) {
            if (!TextUtils.isEmpty(cimFriend.getDescr())) {
                return cimFriend.getDescr();
            }
        }
        if (groupEntity != null) {
            if (!TextUtils.isEmpty(groupEntity.getIntroduce())) {
                return groupEntity.getIntroduce();
            }
        }
        return "";
    }

    private CIMFriend cimFriend;

    private FriendEntity friendEntity;
    /**
     * 用户资料
     */
    private CIMUserInfoEntity userInfoEntity;

    /**
     * 小白在线资料
     */
    private CoUserEmployeeEntity coUserEmployeeEntity;

    /**
     * 群聊
     * 可能没有该群
     */
    private IMGroupEntity groupEntity;

    /**
     * 群详情
     * 也可能没有该群
     */
    private CIMGroup groupDetailEntity;

    /**
     * Conversations are destroyed before the map is cleared; friendEntity, groupEntity, the member
     * map, chatId and the conversation type are left unchanged.
     */
    public void destroy() {
        isSelected = false;
        for (Conversation c : getConversationMap().values()) {
            c.destroy();
        }
        getConversationMap().clear();
        cimFriend = null;
        userInfoEntity = null;
        coUserEmployeeEntity = null;
        groupDetailEntity = null;
    }

    /**
     * @return true 是合法会话
     * false 非法会话
     */
    public boolean isValid() {
        // Null, 0, 1 and negative ids are invalid; 2 is the smallest valid id.
        return chatId != null && chatId > 1;
    }

    /**
     * @return 是否是自己或客服的id
     */
    public boolean isSpectAccout() {
        // Matches either the current user's chat id or the customer-service chat id provided by
        // IAppVarProvider through SunHermes.
        if (Utils.equals(chatId, CimClientManager.getInstance().getCurrChatId())) {
            return true;
        }
        Long customer = SunHermes.getDefault().getInstance(IAppVarProvider.class).getCoutmerChatId();
        return Utils.equals(chatId, customer);
    }

    public IMGroupEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(IMGroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    /**
     * Uses the member's own head image when the member is in the map and the image is non-empty;
     * otherwise uses the peer's avatar chain.
     */
    public String getAvatarUrl(Long chatId) {
        if (groupMemberInfoMap != null && groupMemberInfoMap.containsKey(chatId)) {
            String headImg = groupMemberInfoMap.get(chatId).getHeadImg();
            /*最优先使用群成员内头像*/
            if (TextUtils.isEmpty(headImg)) {
                return getAvatarUrl();
            } else {
                return headImg;
            }
        } else {
            return getAvatarUrl();
        }
    }

    /**
     * Order is friend, user profile, group, group detail; an empty string if none has an image.
     */
    public String getAvatarUrl() {
        if (cimFriend != null) {
            if (!TextUtils.isEmpty(cimFriend.getHeadImg())) {
                return cimFriend.getHeadImg();
            }
        }
        if (userInfoEntity != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getHeadimage())) {
                return userInfoEntity.getHeadimage();
            }
        }
        if (groupEntity != null) {
            if (!TextUtils.isEmpty(groupEntity.getHeadPortraitImage())) {
                return groupEntity.getHeadPortraitImage();
            }
        }
        if (groupDetailEntity != null) {
            if (!TextUtils.isEmpty(groupDetailEntity.getGroupHeadImg())) {
                return groupDetailEntity.getGroupHeadImg();
            }
        }
        return "";
    }

    /**
     * Null for groups and for invalid ids; the user profile id takes precedence over the friend's
     * user id.
     */
    public Integer getUserId() {
        if (!isGroup() && isValid()) {
            if (userInfoEntity != null) {
                return userInfoEntity.id;
            }
            if (cimFriend != null) {
                return cimFriend.getUserId();
            }
        }
        return null;
    }

    /**
     * Copies six fields into the existing profile or a new one, so other fields of an existing
     * profile are kept.
     */
    public void updateUserInfo(UserEntity userEntity) {
        if (userInfoEntity == null) {
            userInfoEntity = new CIMUserInfoEntity();
        }
        userInfoEntity.id = userEntity.id;
        userInfoEntity.advisor = userEntity.advisor;
        userInfoEntity.nickname = userEntity.nickname;
        userInfoEntity.headimage = userEntity.headimage;
        userInfoEntity.sex = userEntity.sex;
        userInfoEntity.occupation = userEntity.occupation;
    }

    public void putCoUserEmployeeEntity(CoUserEmployeeEntity coUserEmployeeEntity) {
        this.coUserEmployeeEntity = coUserEmployeeEntity;
    }

    public CoUserEmployeeEntity getCoUserEmployeeEntity() {
        return coUserEmployeeEntity;
    }

    /**
     * Overwrites only nickname, head image and sex, null values included.
     */
    public void updateUserInfo(String name, String headImag, String sex) {
        if (userInfoEntity == null) {
            userInfoEntity = new CIMUserInfoEntity();
        }
        userInfoEntity.nickname = name;
        userInfoEntity.headimage = headImag;
        userInfoEntity.sex = sex;
    }

    /**
     * An explicit type wins; otherwise the type comes from the current platform's conversation,
     * which getConversation may create and store, and it is Invalid when no conversation can be
     * made.
     */
    public int getConversationType() {
        if (cimConversationType != null) {
            return cimConversationType.value();
        }
        Conversation c = getCurrConversation();
        if (c == null) {
            return CIMConversationType.Invalid.value();
        }
        return c.getType();
    }

    @Nullable
    public Conversation getCurrConversation() {
        return getConversation(CimClientManager.getInstance().getCurrChatPlatform());
    }

    /**
     * On a miss it builds and stores a Conversation for the inferred kind. If both isC2C and
     * isGroup are true, the Group assignment runs second and wins. When the kind is unknown it
     * returns null and stores nothing.
     */
    @Nullable
    public Conversation getConversation(Short platform) {
        if (platform == null) {

            return null;
        }
        Conversation con = getConversationMap().get(platform);
        if (con == null) {
            if (isC2C()) {
                con = new Conversation(platform, CIMConversationType.C2C, chatId);
            }
            if (isGroup()) {
                con = new Conversation(platform, CIMConversationType.Group, chatId);
            }
            if (con != null) {
                getConversationMap().put(platform, con);
            }
        }
        return con;
    }

    public CIMUserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setUserInfoEntity(CIMUserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }

    public CIMGroup getGroupDetailEntity() {
        return groupDetailEntity;
    }

    public void setGroupDetailEntity(CIMGroup groupDetailEntity) {
        this.groupDetailEntity = groupDetailEntity;
    }

    /**
     * Replaces any conversation already stored for the same platform.
     */
    public void setConversation(Conversation conversation) {
        getConversationMap().put(conversation.getPlatform(), conversation);
    }

    public void putCimGroupMemberInfo(Long chatId, CimGroupMemberBean memberBean) {
        getGroupMemberInfoMap().put(chatId, memberBean);
    }

    /**
     * Creates the member entry if it is absent. The map key is the chatId argument, while the
     * stored chat id comes from entity.getUserCimId().
     */
    public void putRsUserIMGroupEntity(Long chatId, RsUserIMGroupEntity entity) {
        CimGroupMemberBean cimmemberbean = getGroupMemberInfoMap().get(chatId);
        if (cimmemberbean == null) {
            cimmemberbean = new CimGroupMemberBean();
            getGroupMemberInfoMap().put(chatId, cimmemberbean);
        }
        cimmemberbean.setChatId(entity.getUserCimId());
        cimmemberbean.setGroupChatId(entity.getGroupCimId());
        cimmemberbean.setRemarks(entity.getRemarks());
        cimmemberbean.setUserRemindType(entity.getRemindType());
    }

    /**
     * Creates the member entry if it is absent and changes only the remind type.
     */
    public void putGroupMemberRemindType(Long chatId, Short remindType) {

        CimGroupMemberBean cimmemberbean = getGroupMemberInfoMap().get(chatId);
        if (cimmemberbean == null) {
            cimmemberbean = new CimGroupMemberBean();
            getGroupMemberInfoMap().put(chatId, cimmemberbean);

        }
        cimmemberbean.setUserRemindType(remindType);
    }

    /**
     * Does nothing for an empty list or a non-group entry; each bean is keyed by its own chat id
     * and replaces any earlier entry.
     */
    public void setTimGroupMemberInfoList(List<CimGroupMemberBean> timGroupMemberInfoList) {
        if (Utils.isEmpty(timGroupMemberInfoList)) {return;}
        if (!isGroup()) {return;}
        for (CimGroupMemberBean imGroupMemberInfo : timGroupMemberInfoList) {
            getGroupMemberInfoMap().put(imGroupMemberInfo.getChatId(), imGroupMemberInfo);
        }

    }

    /**
     * 是否是你的朋友
     */
    public boolean isMyFriend() {
        return cimFriend != null || friendEntity != null;
    }


    /**
     * When an explicit type is set, it alone decides; otherwise any Group conversation or any
     * loaded group profile makes this a group.
     */
    public boolean isGroup() {
        if (cimConversationType != null) {
            return cimConversationType.value() == CIMConversationType.Group.value();
        }
        for (Conversation c : getConversationMap().values()) {
            if (c != null && c.getType() == CIMConversationType.Group.value()) {
                return true;
            }
        }
        if (groupEntity != null) {
            return true;
        }
        if (groupDetailEntity != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否是人的chat
     */
    public boolean isC2C() {
        if (cimConversationType != null) {
            return cimConversationType.value() == CIMConversationType.C2C.value();
        }
        for (Conversation c : getConversationMap().values()) {
            if (c != null && c.getType() == CIMConversationType.C2C.value()) {
                return true;
            }
        }
        if (cimFriend != null) {
            return true;
        }
        if (coUserEmployeeEntity != null) {
            return true;
        }
        if (userInfoEntity != null) {
            return true;
        }
        return false;
    }

    public Long getChatId() {
        return chatId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getConversationType may create the current conversation; writeLong unboxes chatId, so
        // chatId must be non-null here.
        dest.writeInt(getConversationType());
        dest.writeLong(chatId);
    }


    public static final Creator<ImCacheData> CREATOR = new Creator<ImCacheData>() {
        @Override
        public ImCacheData createFromParcel(Parcel source) {
            // Reads in the same order as writeToParcel, the int type first and then the long id.
            int conversationType = source.readInt();
            Long cimid = source.readLong();
            return CimClientManager.getInstance()
                                   .getImCacheData(CIMConversationType.valueOf(conversationType), cimid);
        }

        @Override
        public ImCacheData[] newArray(int size) {
            return new ImCacheData[size];
        }
    };
}
