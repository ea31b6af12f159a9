/*
 * A one-to-one chat panel that ties the shared chat panel to a presenter, which loads, sends,
 * resends and revokes messages. setBaseChatId must run first, since it creates the presenter that
 * sendMessage, loadMessages and the pop-menu actions use. initDefault sets up the manager
 * singleton and the adapter, and detaching from the window tears them down again through exitChat.
 * The long-press menu built for each message offers copy for text, revoke for your own messages,
 * and resend for your own failed sends.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.cim.imcore.CimClientManager;
import com.tencent.qcloud.uikit.api.chat.IChatPanel;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatInfo;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager26;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter26;
import com.tencent.qcloud.uikit.business.chat.view.ChatAdapter26;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel26;
import com.tencent.qcloud.uikit.common.component.action.PopActionClickListener;
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction;
import com.tencent.qcloud.uikit.common.component.audio.UIKitAudioArmMachine26;

import java.util.ArrayList;
import java.util.List;

public class C2CChatPanel26 extends ChatPanel26 implements IChatPanel {
    private C2CChatPresenter26 mPresenter;

    private C2CChatInfo mBaseInfo;

    public C2CChatPanel26(Context context) {
        super(context);
    }

    public C2CChatPanel26(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public C2CChatPanel26(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBaseChatId(Long chatId) {
        // A new presenter is built on every call, even when no chat info is found, so later calls
        // never meet a null presenter.
        mPresenter = new C2CChatPresenter26(this);
        mBaseInfo = mPresenter.getC2CChatInfo(chatId);
        // With no chat info for this id, the panel stays empty and no messages are loaded.
        if (mBaseInfo == null) return;
        // A null anchor asks the presenter for the first page of messages.
        mPresenter.loadChatMessages(null);
    }

    @Override
    public void exitChat() {
        UIKitAudioArmMachine26.getInstance().stopRecord();
        // This destroys the shared manager singleton, so initDefault must run again before the
        // panel is used.
        C2CChatManager26.getInstance().destroy();
    }

    @Override
    public void sendMessage(LztMsgBody msg) {
        mPresenter.sendC2CMessage(msg, false);
    }

    @Override
    public void loadMessages() {
        // The item at adapter position 1 is the anchor for the next page; an empty adapter passes
        // null, the same as the first load.
        mPresenter.loadChatMessages(mAdapter.getItemCount()>0?mAdapter.getItem(1):null);
    }

    @Override
    public void initDefault() {
        super.initDefault();
        // The manager is set up before the adapter is set and events are wired.
        C2CChatManager26.getInstance().init();
        setChatAdapter(new ChatAdapter26());
        initDefaultEvent();
    }

    @Override
    protected void initPopActions(final LztMsgBody msg) {
        if (msg == null) return;
        List<PopMenuAction> actions = new ArrayList<>();
        if (msg.getMsgType() == LztMsgType.TEXT.id) {
            PopMenuAction copy = new PopMenuAction();
            copy.setActionName("复制");
            copy.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Joining with an empty string turns null data into the text "null" rather
                    // than failing.
                    cmb.setText(""+msg.data);
                    CimClientManager.getInstance().showToast("复制成功");
                }
            });
            actions.add(copy);
        }

        if (msg.isSelf()) {
            PopMenuAction revoke = new PopMenuAction();
            revoke.setActionName("撤销");
            revoke.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    // Revoke acts on the message handed to the callback, while resend uses the
                    // message captured when the menu was built.
                    mPresenter.revokeC2CMessage(position, (LztMsgBody) data);
                }
            });
            actions.add(revoke);

            // Resend is offered only for your own messages whose status is send-failed.
            if (msg.getStatus() == LztMsgStatus.STATUS_SEND_FAIL.id){
                PopMenuAction resend = new PopMenuAction();
                resend.setActionName("重发");
                resend.setActionClickListener(new PopActionClickListener() {
                    @Override
                    public void onActionClick(int position, Object data) {
                        // The true flag marks this send as a resend.
                        mPresenter.sendC2CMessage(msg, true);
                    }
                });
                actions.add(resend);
            }
        }

        setMessagePopActions(actions,false);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops any recording and destroys the manager, so a reattached panel
        // needs initDefault again.
        exitChat();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
}
