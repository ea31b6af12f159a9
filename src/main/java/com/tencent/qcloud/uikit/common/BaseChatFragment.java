package com.tencent.qcloud.uikit.common;

import android.app.Fragment;

import com.tencent.qcloud.uikit.business.chat.view.ChatPanel26;

/**
 * Base of the chat fragments that ChatActivity26 shows. A platform Fragment, as in the kit:
 * ChatActivity26 adds it through getFragmentManager().
 */
public abstract class BaseChatFragment extends Fragment {

    /**
     * @return the fragment's chat panel, null until its view is created
     */
    public abstract ChatPanel26 getChatPanel();
}
