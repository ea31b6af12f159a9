package com.tencent.qcloud.uikit.business.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenritec.cim.R;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimMessageBuilder;
import com.tencent.qcloud.uikit.api.chat.IChatPanel;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板: the tips bar, the message list (ChatAdapter26) and the text input bar.
 * Subclasses call initDefault, then setChatAdapter and initDefaultEvent, then setBaseChatId; the
 * send button builds a text message with CimMessageBuilder and hands it to sendMessage. A long
 * press on a message asks the subclass for its actions (initPopActions, which calls
 * setMessagePopActions) and shows them as a menu; scrolling to the top loads older messages.
 */
public abstract class ChatPanel26 extends LinearLayout implements IChatPanel {

    protected ChatAdapter26 mAdapter;
    /**
     * 顶部提示栏 (e.g. group join requests), hidden until a subclass shows it
     */
    protected View mTipsGroup;
    protected TextView mTipsContent;
    protected RecyclerView mChatList;
    protected EditText mInput;
    protected Button mSendBtn;

    private String mLeftUserImage;
    private String mRightUserImage;
    private final List<PopMenuAction> mPopActions = new ArrayList<>();

    public ChatPanel26(Context context) {
        this(context, null);
    }

    public ChatPanel26(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPanel26(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views exist as soon as the constructor returns, so subclass constructors may use them.
        setOrientation(VERTICAL);
        // Inflates into this layout, so the ids below must exist in chat_panel26.
        inflate(context, R.layout.chat_panel26, this);
        mTipsGroup = findViewById(R.id.chat_tips_group);
        mTipsContent = findViewById(R.id.chat_tips_content);
        mChatList = findViewById(R.id.chat_list);
        mInput = findViewById(R.id.chat_message_input);
        mSendBtn = findViewById(R.id.chat_send_btn);
    }

    /**
     * 初始化列表和输入栏
     */
    @Override
    public void initDefault() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacks from the end so a short list sits at the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        mChatList.setLayoutManager(layoutManager);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputText();
            }
        });
    }

    private void sendInputText() {
        String text = mInput.getText().toString();
        // Whitespace-only input is not sent. Other text is sent as typed, spaces included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendMessage(CimMessageBuilder.buildTextMessage(text));
        mInput.setText("");
        scrollToEnd();
    }

    public void setChatAdapter(ChatAdapter26 adapter) {
        mAdapter = adapter;
        // Images set before the adapter existed are carried over here. Later ones are forwarded by
        // the setters.
        adapter.setLeftUserImage(mLeftUserImage);
        adapter.setRightUserImage(mRightUserImage);
        mChatList.setAdapter(adapter);
    }

    /**
     * 长按消息弹出菜单, 滑到顶部加载更早的消息; needs setChatAdapter first.
     */
    public void initDefaultEvent() {
        mAdapter.setOnItemLongClickListener(new ChatAdapter26.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, LztMsgBody msg) {
                showPopActions(view, position, msg);
            }
        });
        mChatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The list is idle and cannot scroll further up, so it is at the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // Only when some message is shown: the first page comes with setBaseChatId.
        if (mAdapter == null || mAdapter.isLoading() || mAdapter.getItemCount() <= 1) {
            return;
        }
        mAdapter.setLoading(true);
        loadMessages();
    }

    private void showPopActions(View anchor, final int position, final LztMsgBody msg) {
        initPopActions(msg);
        if (mPopActions.isEmpty()) {
            return;
        }
        // A copy, so a setMessagePopActions call while the menu is open cannot shift the indices
        // the item ids refer to.
        final List<PopMenuAction> actions = new ArrayList<>(mPopActions);
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < actions.size(); i++) {
            // The item id is the action's index in the copy, and it is read back in
            // onMenuItemClick.
            menu.getMenu().add(Menu.NONE, i, i, actions.get(i).getActionName());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PopMenuAction action = actions.get(item.getItemId());
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, msg);
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * 根据消息生成长按菜单, then setMessagePopActions
     */
    protected abstract void initPopActions(LztMsgBody msg);

    /**
     * @param isAdd true: the actions are added to the present ones, false: they replace them
     */
    public void setMessagePopActions(List<PopMenuAction> actions, boolean isAdd) {
        if (!isAdd) {
            mPopActions.clear();
        }
        if (actions != null) {
            mPopActions.addAll(actions);
        }
    }

    /**
     * 对方头像; group panels show each sender's own avatar
     */
    public void setLeftUserImage(String leftUserImage) {
        mLeftUserImage = leftUserImage;
        if (mAdapter != null) {
            mAdapter.setLeftUserImage(leftUserImage);
        }
    }

    /**
     * 自己的头像
     */
    public void setRightUserImage(String rightUserImage) {
        mRightUserImage = rightUserImage;
        if (mAdapter != null) {
            mAdapter.setRightUserImage(rightUserImage);
        }
    }

    /**
     * Shows the provider's messages: the adapter is attached to it and the list goes to its end.
     */
    public void setDataProvider(IChatProvider provider) {
        if (mAdapter == null) {
            return;
        }
        // A null provider is still passed on, which empties the list down to the header row.
        if (provider != null) {
            provider.attachAdapter(mAdapter);
        }
        mAdapter.setDataSource(provider);
        scrollToEnd();
    }

    public void scrollToEnd() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mChatList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
