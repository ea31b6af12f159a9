/*
 * Builds the one-to-one chat screen. onCreateView inflates the personal chat layout and reads the
 * chat id and both users' head images from the fragment arguments. initView then finds the
 * C2CChatPanel26 in that layout and configures it, and getChatPanel hands that panel to the
 * BaseChatFragment side.
 */
package com.tencent.qcloud.uipojo.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.app.chat.ImPageTypeUtils;
import com.fenritec.cim.R;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel26;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel26;
import com.tencent.qcloud.uikit.common.BaseChatFragment;

/**
 * 个人聊天界面2.6
 */
public class PersonalChatFragment26 extends BaseChatFragment{
    private View mBaseView;
    private C2CChatPanel26 chatPanel;
    /**
     * Derived from the arguments by ImPageTypeUtils rather than read under a fixed key.
     */
    private Long chatId;
    private String mLeftUserImage;
    private String mRightUserImage;
    private String chatNiceName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_fragment_personal, container, false);
        // Arguments must be supplied when the fragment is created. getString returns null for any
        // key that is absent.
        Bundle arguments = getArguments();
        chatId = ImPageTypeUtils.getChatIdByPageTypeParams(arguments);
        mLeftUserImage = arguments.getString("CHAT_HEAD_IMAGE");
        mRightUserImage = arguments.getString("CHAT_My_HEAD_IMAGE");
        chatNiceName = (arguments.getString("CHAT_NICE_NAME"));
        // Runs last because it needs mBaseView and the argument fields set above.
        initView();
        return mBaseView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        chatPanel = (C2CChatPanel26) mBaseView.findViewById(R.id.chat_panel);
        chatPanel.setLeftUserImage(mLeftUserImage);
        chatPanel.setRightUserImage(mRightUserImage);
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
    }

    @Override
    public ChatPanel26 getChatPanel() {
        // Null until onCreateView has run.
        return chatPanel;
    }
}
