package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenritec.app.App
import com.fenritec.app.R
import com.fenritec.app.base.ClassConcrete
import com.fenritec.app.bean.BigBean
import com.fenritec.app.conf.PushAction
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.utils.DateUtil
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.lib.LogUtil
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.qcloud.timchat.model.MessageFactory
import com.tencent.qcloud.timchat.ui.ChatActivity

class ChatListHolder(itemView: View?, private var list: List<BigBean>?) :
    AppBaseViewHolder<BigBean>(
        LayoutInflater.from(itemView?.context)
            .inflate(R.layout.item_message_chat, itemView as ViewGroup, false)
    ), View.OnClickListener {

    override fun onClick(v: View?) {
        val bigBean = v?.tag as BigBean?
        bigBean?.let {
            ChatActivity.navToChat(
                v?.context,
                bigBean.chatAccount,
                bigBean.nickname,
                bigBean.head_img,
                TIMConversationType.C2C
            )
        }
    }

    override fun bindData(position: Int, data: BigBean?) {
        val prevData = list?.getOrNull(position - 1)
        val nextData = list?.getOrNull(position + 1)
        val prevMatch = data?.isChatAccountTypeSame(prevData) ?: false
        val nextMatch = data?.isChatAccountTypeSame(nextData) ?: false
        // Round the card corners depending on whether neighbours belong to the same group
        if (!prevMatch && !nextMatch) {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3)
        } else if (prevMatch && nextMatch) {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3_center)
        } else if (!prevMatch && nextMatch) {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3_top)
        } else {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3_bottom)
        }


        itemView.findViewById<TextView>(R.id.tvChatContent).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvUserName).setText(data?.nickname)
        ImgLoader.getInstance()
            .loadCircleImage(data?.head_img, itemView.findViewById<ImageView>(R.id.image))


        itemView.findViewById<TextView>(R.id.tvChatDate).visibility = View.VISIBLE
        var numUnreadMsg = data?.conversation?.unreadNum ?: 0L
        if (numUnreadMsg <= 0) {
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).visibility = View.VISIBLE
            if (numUnreadMsg >= 99) {
                numUnreadMsg = 99L
            }
            itemView.findViewById<TextView>(R.id.tvChatMsgCount).text =
                numUnreadMsg.toString()
        }

        val lastMessage = data?.conversation?.lastMessage
        if (lastMessage == null) {
            itemView.findViewById<TextView>(R.id.tvChatContent).text = ""
            itemView.findViewById<TextView>(R.id.tvChatDate).text = ""
            data?.conversation?.timConversation?.let { it ->
                TIMConversationExt(it).getLocalMessage(
                    1,
                    null,
                    object :
                        TIMValueCallBack<List<TIMMessage?>?> {
                        override fun onError(code: Int, msg: String?) {
                            LogUtil.i("onError:$msg")
                        }

                        override fun onSuccess(timMessages: List<TIMMessage?>?) {
                            if (Utils.isEmpty(timMessages)) {
                                return
                            }
                            val msg = MessageFactory.getMessage(timMessages?.get(0))
                            data?.conversation?.lastMessage = msg
                            ClassConcrete.getInstance().postDataUpdate(
                                App.getInstance(),
                                PushAction.LocalMsgRaderSuccess,
                                timMessages?.getOrNull(0)
                            )
                        }
                    })
            }
        } else {
            val summary = data?.conversation?.lastMessageSummary ?: ""
            itemView.findViewById<TextView>(R.id.tvChatContent)?.text = summary

            val lastMessageTime = data?.conversation?.lastMessageTime
            itemView.findViewById<TextView>(R.id.tvChatDate)?.text =
                DateUtil.getTimeSStr(lastMessageTime)
        }
        itemView.tag = data
        itemView.setOnClickListener(this)
    }
}
