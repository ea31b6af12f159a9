/*
 * Maps a provider's message list onto RecyclerView rows with a header row in front, so each
 * message row's position is its list index plus one. Providers report changes through
 * notifyDataSetChanged(type, position), which turns each update code into a RecyclerView
 * notification and always clears the loading state. Binding picks one of four row types, shows a
 * time line when the gap to the previous row is large, and for own messages shows the send or read
 * state from the provider's unread count. Long presses on a message body go to the registered
 * listener with the adapter position and the message.
 */
package com.tencent.qcloud.uikit.business.chat.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenritec.appglide.GlideImgLoader;
import com.fenritec.cim.R;
import com.fenritec.cim.conf.LztMsgStatus;
import com.fenritec.cim.conf.LztMsgType;
import com.fenritec.cim.entity.LztMsgBody;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.uikit.api.chat.IChatAdapter26;
import com.tencent.qcloud.uikit.api.chat.IChatProvider;
import com.tencent.qcloud.uikit.common.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表适配器
 * Position 0 is a header row (the "loading" line shown while older messages are fetched), so item
 * n of the list is message n - 1 of the provider; getItem(0) is null and getItem(1) is the oldest
 * message. Text messages show their text; other types show their summary; tips (revoked messages,
 * notices) are one centred line. Own messages are on the right with their send state.
 */
public class ChatAdapter26 extends IChatAdapter26 {

    /**
     * Update codes the providers send with notifyDataSetChanged(type, position).
     */
    public static final int DATA_CHANGE_REFRESH = 1;
    public static final int DATA_CHANGE_ADD_FRONT = 2;
    public static final int DATA_CHANGE_ADD_BACK = 3;
    public static final int DATA_CHANGE_UPDATE = 4;
    public static final int DATA_CHANGE_DELETE = 5;
    /**
     * The codes skip 6; any code without its own case falls through to a full refresh.
     */
    public static final int DATA_CHANGE_READ_POINT = 7;

    /**
     * Row view types; TYPE_TIP also covers a position whose message is missing.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TIP = 1;
    private static final int TYPE_SELF = 2;
    private static final int TYPE_PEER = 3;

    /**
     * 两条消息间隔超过5分钟时显示时间
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    /**
     * Read on every count and bind; while it is null the list has only the header row.
     */
    private IChatProvider mProvider;
    /**
     * Held only while the adapter is attached, and used for scrolling.
     */
    private RecyclerView mRecyclerView;
    /**
     * Drives the header's loading line; every provider update sets it back to false.
     */
    private boolean mLoading;
    /**
     * Set from outside: the right image is for own messages, the left one for the peer in
     * one-to-one chats; when empty, the message's own avatar URL is used.
     */
    private String mLeftUserImage;
    private String mRightUserImage;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, LztMsgBody msg);
    }

    public ChatAdapter26() {
    }

    @Override
    public void setDataSource(IChatProvider source) {
        mProvider = source;
        // A new source also hides the loading line.
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * Runs on the main thread: the providers post their updates there.
     */
    @Override
    public void notifyDataSetChanged(int type, int position) {
        // Any provider update ends the loading state, so the header is refreshed in every branch
        // below.
        mLoading = false;
        switch (type) {
            // position is the number of messages added. Example: a first page of 10 into an empty
            // list gives size 10, and 10 >= 10 means a full refresh and a scroll to the end; 10
            // older messages added to 20 gives size 30, so rows 1 to 10 are inserted and row 11 is
            // rebound.
            case DATA_CHANGE_ADD_FRONT:
                // the first page fills an empty list: show it from its end
                if (position > 0 && position >= getDataSize()) {
                    notifyDataSetChanged();
                    scrollToEnd();
                } else if (position > 0) {
                    notifyItemRangeInserted(1, position);
                    // the former first message may lose or gain its time line
                    notifyItemChanged(position + 1);
                    // The header is rebound to hide its loading line.
                    notifyItemChanged(0);
                } else {
                    // Nothing was added, so only the header changes.
                    notifyItemChanged(0);
                }
                break;
            case DATA_CHANGE_ADD_BACK:
                // A message at the end redraws everything and then scrolls to the newest row.
                notifyDataSetChanged();
                scrollToEnd();
                break;
            case DATA_CHANGE_UPDATE:
                if (position >= 0) {
                    // Position + 1 skips the header; a negative position means the message was not
                    // located, so everything is redrawn.
                    notifyItemChanged(position + 1);
                } else {
                    notifyDataSetChanged();
                }
                break;
            case DATA_CHANGE_REFRESH:
            case DATA_CHANGE_DELETE:
            case DATA_CHANGE_READ_POINT:
            default:
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public LztMsgBody getItem(int position) {
        List<LztMsgBody> list = getDataList();
        // Example: with 3 messages, positions 1 to 3 give indexes 0 to 2, while 0, 4 or -1 give
        // null.
        if (position <= 0 || list == null || position > list.size()) {
            return null;
        }
        return list.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the header, even with no provider.
        return getDataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        LztMsgBody msg = getItem(position);
        // A null message is given the tip layout; its bind then returns without setting anything.
        if (msg == null || msg.isTipMsg()) {
            return TYPE_TIP;
        }
        return msg.isSelf() ? TYPE_SELF : TYPE_PEER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.chat_adapter_header26, parent, false));
            case TYPE_SELF:
                return new MessageHolder(inflater.inflate(R.layout.chat_item_self26, parent, false));
            case TYPE_PEER:
                return new MessageHolder(inflater.inflate(R.layout.chat_item_peer26, parent, false));
            // The default branch covers TYPE_TIP.
            default:
                return new TipHolder(inflater.inflate(R.layout.chat_item_tip26, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header only toggles its loading line.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvLoading.setVisibility(mLoading ? View.VISIBLE : View.GONE);
            return;
        }
        LztMsgBody msg = getItem(position);
        // With no message the row keeps whatever it showed before.
        if (msg == null) {
            return;
        }
        if (holder instanceof TipHolder) {
            TipHolder tipHolder = (TipHolder) holder;
            bindTime(tipHolder.tvChatTime, position, msg);
            tipHolder.tvChatTip.setText(getTipText(msg));
            return;
        }
        MessageHolder h = (MessageHolder) holder;
        bindTime(h.tvChatTime, position, msg);
        h.tvChatContent.setText(getContentText(msg));
        boolean self = msg.isSelf();
        // Own rows use the right image; peer rows in groups use no shared image and fall to the
        // sender's own URL below.
        String avatar = self ? mRightUserImage : (msg.isGroup() ? null : mLeftUserImage);
        if (TextUtils.isEmpty(avatar)) {
            avatar = msg.getAvatarUrl();
        }
        GlideImgLoader.getDefault().loadCircleImage(avatar, h.imgChatAvatar);
        // The own-message layout may have no name view, in which case findViewById gave null.
        if (h.tvChatName != null) {
            // 群聊中显示发送者名称
            if (msg.isGroup()) {
                h.tvChatName.setVisibility(View.VISIBLE);
                h.tvChatName.setText(getSenderName(msg));
            } else {
                h.tvChatName.setVisibility(View.GONE);
            }
        }
        // Only own rows carry the send-state views.
        if (self) {
            bindSendStatus(h, msg);
        }
    }

    private void bindTime(TextView tvChatTime, int position, LztMsgBody msg) {
        // For position 1 the previous item is the header, which gives null, so the oldest message
        // always shows its time. Example: 10:00 then 10:04 is 4 minutes, not over 5, so the line
        // is hidden; 10:06 shows it.
        LztMsgBody prev = getItem(position - 1);
        if (prev == null || msg.getTimestamp() - prev.getTimestamp() > SHOW_TIME_INTERVAL) {
            tvChatTime.setVisibility(View.VISIBLE);
            tvChatTime.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getTimestamp())));
        } else {
            tvChatTime.setVisibility(View.GONE);
        }
    }

    /**
     * 发送中: progress; 发送失败: the fail mark (resend is in the long-press menu); otherwise the read
     * state from the provider's read time points.
     */
    private void bindSendStatus(MessageHolder h, LztMsgBody msg) {
        // Both visibilities are set on every bind, because recycled holders keep the state of
        // their last message.
        int status = msg.getStatus();
        h.pbChatSending.setVisibility(status == LztMsgStatus.STATUS_SENDING.id ? View.VISIBLE : View.GONE);
        h.tvChatSendFail.setVisibility(status == LztMsgStatus.STATUS_SEND_FAIL.id ? View.VISIBLE : View.GONE);
        if (status == LztMsgStatus.STATUS_SENDING.id || status == LztMsgStatus.STATUS_SEND_FAIL.id || mProvider == null) {
            h.tvChatReadStat.setVisibility(View.GONE);
            return;
        }
        // Example: 3 unread in a group shows 3人未读; any positive count in a one-to-one chat shows
        // 未读; 0 or less shows 已读.
        int unRead = mProvider.getUnReadCount(msg);
        h.tvChatReadStat.setVisibility(View.VISIBLE);
        if (unRead <= 0) {
            h.tvChatReadStat.setText("已读");
        } else if (msg.isGroup()) {
            h.tvChatReadStat.setText(unRead + "人未读");
        } else {
            h.tvChatReadStat.setText("未读");
        }
    }

    private String getContentText(LztMsgBody msg) {
        // A text message with null data shows empty text.
        if (msg.getMsgType() == LztMsgType.TEXT.id) {
            return msg.data == null ? "" : msg.data;
        }
        return getSummary(msg);
    }

    private String getTipText(LztMsgBody msg) {
        // A message counts as revoked by either its status or its type.
        if (msg.getStatus() == LztMsgStatus.STATUS_REVOKE.id || msg.getMsgType() == LztMsgType.MESSAGE_REVOKED.id) {
            if (msg.isSelf()) {
                return "你撤回了一条消息";
            }
            return getSenderName(msg) + "撤回了一条消息";
        }
        // A tip whose type field is null shows its raw data as the text.
        if (msg.type == null) {
            return msg.data == null ? "" : msg.data;
        }
        return getSummary(msg);
    }

    /**
     * 其他类型消息的摘要, e.g. [图片]; a type the app does not know shows 未知消息.
     */
    private String getSummary(LztMsgBody msg) {
        int type = msg.getMsgType();
        if (type == LztMsgType.IMAGE.id) {
            return "[图片]";
        }
        if (type == LztMsgType.VIDEO.id) {
            return "[视频]";
        }
        if (type == LztMsgType.VOICE.id) {
            return "[语音]";
        }
        if (type == LztMsgType.FILE.id) {
            return "[文件]";
        }
        if (type == LztMsgType.CUSTOM_FACE.id) {
            return "[表情]";
        }
        // Any other known type is shown by its name in brackets; INVALID and ids that match no
        // type fall through to 未知消息.
        for (LztMsgType t : LztMsgType.values()) {
            if (t.id == type && t != LztMsgType.INVALID) {
                return "[" + t.name + "]";
            }
        }
        return "未知消息";
    }

    /**
     * The cached show name of the sender; the cache may not hold the sender yet, then its id is
     * shown.
     */
    private String getSenderName(LztMsgBody msg) {
        String name = null;
        // Any exception from the name lookup is printed and treated like an empty name.
        try {
            name = msg.getShowName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isEmpty(name)) {
            // With no name and no sender id the label is empty.
            return msg.senderId == null ? "" : msg.senderId + "";
        }
        return name;
    }

    public void setLeftUserImage(String leftUserImage) {
        mLeftUserImage = leftUserImage;
    }

    public void setRightUserImage(String rightUserImage) {
        mRightUserImage = rightUserImage;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * 显示加载更多; cleared by the next update from the provider.
     */
    public void setLoading(boolean loading) {
        // Only a real change rebinds the header.
        if (mLoading != loading) {
            mLoading = loading;
            notifyItemChanged(0);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    private void scrollToEnd() {
        if (mRecyclerView != null) {
            // The last position is the newest message, or the header when the list is empty.
            mRecyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    private List<LztMsgBody> getDataList() {
        return mProvider == null ? null : mProvider.getDataSource();
    }

    private int getDataSize() {
        List<LztMsgBody> list = getDataList();
        return list == null ? 0 : list.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvLoading;

        HeaderHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            tvLoading = itemView.findViewById(R.id.tvChatLoading);
        }
    }

    static class TipHolder extends RecyclerView.ViewHolder {
        TextView tvChatTime;
        TextView tvChatTip;

        TipHolder(View itemView) {
            super(itemView);
            tvChatTime = itemView.findViewById(R.id.tvChatTime);
            tvChatTip = itemView.findViewById(R.id.tvChatTip);
        }
    }

    /**
     * One holder for both sides: the peer row has a name line, the own row the send state views.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        TextView tvChatTime;
        ImageView imgChatAvatar;
        TextView tvChatName;
        TextView tvChatContent;
        ProgressBar pbChatSending;
        TextView tvChatSendFail;
        TextView tvChatReadStat;

        MessageHolder(View itemView) {
            super(itemView);
            tvChatTime = itemView.findViewById(R.id.tvChatTime);
            imgChatAvatar = itemView.findViewById(R.id.imgChatAvatar);
            tvChatName = itemView.findViewById(R.id.tvChatName);
            tvChatContent = itemView.findViewById(R.id.tvChatContent);
            pbChatSending = itemView.findViewById(R.id.pbChatSending);
            tvChatSendFail = itemView.findViewById(R.id.tvChatSendFail);
            tvChatReadStat = itemView.findViewById(R.id.tvChatReadStat);
            // Only a long press on the message body opens the menu, not one on the avatar or the
            // time line.
            tvChatContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed;
                    // getItem then gives null and the press is not consumed.
                    int position = getAdapterPosition();
                    LztMsgBody msg = getItem(position);
                    if (mOnItemLongClickListener == null || msg == null) {
                        return false;
                    }
                    mOnItemLongClickListener.onItemLongClick(v, position, msg);
                    // true consumes the long press once the listener has handled it.
                    return true;
                }
            });
        }
    }
}
