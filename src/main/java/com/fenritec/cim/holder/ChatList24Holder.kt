/*
 * Binds one chat-list row for an ImCacheData and routes its clicks. bindData stores the item as
 * the row's tag, and both click handlers read it back from there. A tap opens the chat, or the
 * advisor dialog for an invalid item. A long press offers a two-choice dialog whose picks go to
 * the ChatConversationAction passed in. The platform given at construction selects which
 * conversation supplies the unread count and last message.
 */
package com.fenritec.cim.holder

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.chat.ChatActivity26
import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.cim.R
import com.fenritec.cim.conf.ImPlatformType
import com.fenritec.cim.entity.ImCacheData
import com.fenritec.cim.intf.ChatConversationAction
import com.fenritec.cim.widget.SetAdviorDialog26
import com.fenritec.lib.DateUtil

class ChatList24Holder : AppBaseViewHolder<ImCacheData>, View.OnClickListener, View.OnLongClickListener {

    //当前平台类型
    private var platform: Short = ImPlatformType.OUTSIDE.id

    private var chatConversationAction: ChatConversationAction? = null

    /**
     * The itemView argument is the parent ViewGroup, not the row: the row is inflated from
     * item_message_chat34 into it without attaching, and a non-ViewGroup argument fails the cast.
     */
    constructor(itemView: View?, platform: Short,
                chatConversationAction: ChatConversationAction)
            : super(LayoutInflater.from(itemView?.context)
            .inflate(R.layout.item_message_chat34, itemView as ViewGroup, false)) {
        this.platform = platform
        this.chatConversationAction = chatConversationAction
    }

    /**
     * 单击进入
     */
    override fun onClick(v: View?) {
        // The tag was set by bindData; a null or invalid item falls to the advisor branch.
        val data = v?.tag as ImCacheData?
        if (data?.isValid == true) {
            ChatActivity26.navToChat(v?.context ?: null, data.chatId,
                    data.showName, "", "",
                    data.conversationType)
        } else {
            //未设置顾问进行设置顾问
            if (v?.context ?: null is Activity) {
                SetAdviorDialog26(v?.context as Activity).show()
            }
        }

    }

    /**
     * 显示子item操作
     *
     * @param content  上下文
     * @param itemData 对应的item 数据
     */
    fun showChatItemOptPop(content: Context, itemData: ImCacheData) {
        val dialogItem = arrayOf<CharSequence>("进入聊天", "删除会话")
        AlertDialog.Builder(content)
                .setTitle("选择操作")
                .setItems(dialogItem, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Index 0 and 1 match the order of dialogItem; the holder only forwards,
                        // and the action object does the work.
                        if (i == 0) {
                            chatConversationAction?.onClickEnterConversation(itemData)
                        }
                        if (i == 1) {
                            chatConversationAction?.onClickDeleteConversation(itemData)
                        }
                    }
                }).create().show()
    }

    override fun onLongClick(v: View?): Boolean {
        val data = v?.tag as ImCacheData?
        val szContext = v?.context
        if (data == null || szContext == null) return true
        showChatItemOptPop(szContext, data)
        // Returning true consumes the long press even when nothing is shown, so no click follows
        // it.
        return true
    }

    override fun bindData(position: Int, data: ImCacheData?) {
        //绑定数据
        itemView.tag = data
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        // Only the first row turns into the set-advisor placeholder; an invalid item elsewhere
        // goes through the normal branch.
        if (position == 0 && data?.isValid == false) {
            //设置顾问
            itemView.findViewById<TextView>(R.id.tvUserName).text =
                    "点击设置顾问"
            itemView.findViewById<TextView>(R.id.tvChatContent).text =
                    "设置顾问获得专属服务"
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).visibility = View.GONE
            itemView.findViewById<CircleImageView>(R.id.image).setImageResource(R.mipmap.img_def_advisor)
            itemView.findViewById<CircleImageView>(R.id.image).setBackgroundResource(R.drawable.bg_def_advisor)
            val padding = itemView.resources.getDimensionPixelSize(R.dimen.x30)
            itemView.findViewById<CircleImageView>(R.id.image).setPadding(padding, padding, padding, padding)

            // The tag and listeners are already set, so the placeholder row still reacts to taps.
            return
        }
        itemView.findViewById<TextView>(R.id.tvUserName).text = data?.showName
        // Rows are recycled, so the background and padding set by the placeholder branch are
        // undone here.
        itemView.findViewById<CircleImageView>(R.id.image).setBackgroundColor(Color.TRANSPARENT)
        itemView.findViewById<CircleImageView>(R.id.image).setPadding(0, 0, 0, 0)
        GlideImgLoader.getDefault().loadNormHeadImage(
                data?.avatarUrl ?: null,
                itemView.findViewById<CircleImageView>(R.id.image)
        )
        //有未读消息则进行显示角标
        val unReadMsgNum = data?.getConversation(platform)?.unreadMsgNum ?: 0
        if (unReadMsgNum <= 0) {
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).text =
                    (if (unReadMsgNum >= 99) 99 else unReadMsgNum).toString()
        }
        //展示消息内容以及日期
        val lastMsg = data?.getConversation(platform)?.lastMsg
        if (lastMsg == null) {
            itemView.findViewById<TextView>(R.id.tvChatContent).text = ""
            itemView.findViewById<TextView>(R.id.tvChatDate).text = ""
        } else {
            //展示消息概述
            var strMsgSummary = lastMsg.messageSummary
            if (strMsgSummary == null) strMsgSummary = ""
            itemView.findViewById<TextView>(R.id.tvChatContent)?.text = strMsgSummary
            //展示消息时间
            val timestamp = lastMsg.getTimestamp() ?: 0
            itemView.findViewById<TextView>(R.id.tvChatDate)?.text = DateUtil.getTimeStr(timestamp)
        }

    }
}
