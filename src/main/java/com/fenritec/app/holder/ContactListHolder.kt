package com.fenritec.app.holder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.bean.BigBean
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class ContactListHolder(itemView: View?, private var list: List<BigBean>?) :
    AppBaseViewHolder<BigBean>(
        LayoutInflater.from(itemView?.context)
            .inflate(R.layout.item_message_chat_contact, itemView as ViewGroup, false)
    ), View.OnClickListener {

    override fun onClick(v: View?) {
        val bigBean = v?.tag as BigBean?
        val isUser = bigBean?.user_id ?: ""
        if (TextUtils.isEmpty(isUser)) {
            val mContext: Context = itemView.context
            try {
                val uri = Uri.parse("smsto:" + bigBean?.number)
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                intent.putExtra("sms_body", "快来加入悦容坊APP跟我一起享受变美过程吧！")
                mContext.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show("无法调起发短信应用，权限被限制或短信应用不存在，无法邀请，请检查权限或手机短信程序！")
            }
        } else {
            ToastUtil.show("该用户已经注册了哦!")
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
        } else if (!prevMatch) {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3_top)
        } else {
            itemView.findViewById<LinearLayout>(R.id.cardChatView)
                .setBackgroundResource(R.drawable.bg_elevation_r3_bottom)
        }

        val user_id = data?.user_id ?: ""
        if (Utils.isNotEmpty(user_id)) {
            val head_img = data?.head_img ?: ""
            ImgLoader.getInstance()
                .loadCircleImage(head_img, itemView.findViewById<ImageView>(R.id.image))
            val nickname = data?.nickname ?: ""
            itemView.findViewById<TextView>(R.id.tvUserName).setText(nickname)
            itemView.findViewById<TextView>(R.id.btnInvite).setText("已注册")
        } else {
            val photoUri = data?.photoUri ?: ""
            val uri = Uri.parse(photoUri)
            ImgLoader.getInstance().loadCircleImage(uri, itemView.findViewById<ImageView>(R.id.image))
            val name = data?.name ?: ""
            itemView.findViewById<TextView>(R.id.tvUserName).setText(name)
            itemView.findViewById<TextView>(R.id.btnInvite).setText("邀请注册")
        }
        itemView.tag = data
        itemView.setOnClickListener(this)
    }
}
