/*
 * Base fragment for conversation screens that makes itself the view of both a conversation
 * presenter and a friendship presenter. On setup it asks for the conversation list. When
 * conversations arrive it requests the latest friendship message, and on every resume it refreshes
 * and resets the push state. Subclasses supply refresh() and the list adapter; the other view
 * callbacks are empty, so subclasses override only what they need.
 */
package com.fenritec.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenritec.app.im.ConversationPresenter;
import com.fenritec.app.im.ConversationView;
import com.fenritec.apploadlist.AdapterListKt;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.timchat.utils.PushUtil;

import java.util.List;

public abstract class BaseConversationFragment extends BaseTitleFragment implements FriendshipMessageView , ConversationView {

    private FriendshipManagerPresenter friendshipManagerPresenter;
    private ConversationPresenter presenter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Created before the conversation presenter, so it already exists if the conversation
        // request reports back through updateConversations before initView returns.
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        PushUtil.getInstance().reset();
    }

    @Override
    public void updateConversations(List<TIMConversation> conversations) {
        friendshipManagerPresenter.getFriendshipLastMessage();

    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long C2CUnreadMessageNum) {
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> requests) {
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info){

    }

    /**
     * Subclasses return the adapter that backs their conversation list.
     */
    public abstract AdapterListKt getAdapter();

    @Override
    public void updateMessage(TIMMessage message) {

    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {

    }
}
