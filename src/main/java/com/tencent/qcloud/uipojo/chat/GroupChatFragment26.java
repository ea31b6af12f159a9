/*
 * Builds the group chat screen. onCreateView inflates the layout, reads the chat id and the user's
 * own avatar from the arguments, and lets initView set up the GroupChatPanel26 in that layout
 * before the view is returned. getChatPanel returns that same panel, so it is null until
 * onCreateView has run.
 */
package com.tencent.qcloud.uipojo.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.app.chat.ImPageTypeUtils;
import com.fenritec.cim.R;
import com.tencent.qcloud.uikit.business.chat.group.view.GroupChatPanel26;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel26;
import com.tencent.qcloud.uikit.common.BaseChatFragment;

/**
 * 群聊界面2.6, like PersonalChatFragment26: the arguments are ChatActivity26's extras (chat id, own
 * avatar). Each message shows its sender's avatar, so no peer image is set.
 */
public class GroupChatFragment26 extends BaseChatFragment {
    private View mBaseView;
    private GroupChatPanel26 chatPanel;
    private Long chatId;
    private String mRightUserImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment_group, container, false);
        Bundle arguments = getArguments();
        // The chat id is derived from the whole arguments bundle and kept as a boxed Long, which
        // setBaseChatId receives unchanged.
        chatId = ImPageTypeUtils.getChatIdByPageTypeParams(arguments);
        mRightUserImage = arguments.getString("CHAT_My_HEAD_IMAGE");
        initView();
        return mBaseView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The cast holds only while the chat_panel view in chat_fragment_group is a
        // GroupChatPanel26; any other view type throws ClassCastException here.
        chatPanel = (GroupChatPanel26) mBaseView.findViewById(R.id.chat_panel);
        // The avatar is stored before initDefault, so an adapter attached later through
        // setChatAdapter still receives it.
        chatPanel.setRightUserImage(mRightUserImage);
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
    }

    @Override
    public ChatPanel26 getChatPanel() {
        return chatPanel;
    }
}
