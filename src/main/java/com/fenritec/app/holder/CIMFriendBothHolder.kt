/*
 * Shows one friend as a row with a nickname and an avatar, and opens that friend's profile when
 * tapped. The status text in the shared layout is hidden, and the friend chat id for the tap is
 * read from the bean that bindData stores in the row's tag.
 */
package com.fenritec.app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenritec.app.widget.CircleImageView
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.cim.R
import com.fenritec.cim.activity.ProfileActivity261
import com.fenritec.cim.entity.CIMFriend

class CIMFriendBothHolder(itemView: View?) : AppBaseViewHolder<CIMFriend>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_addfriend_padding, itemView as ViewGroup, false)), View.OnClickListener {
    override fun onClick(v: View?) {
        // With no bound friend the tag is null, and a null id is passed on to
        // ProfileActivity261.go.
        var info = v?.tag as CIMFriend?
        ProfileActivity261.go(v?.context, info?.frienChatId)
    }

    override fun bindData(position: Int, data: CIMFriend?) {
        itemView.setOnClickListener(this)
        itemView.tag = data

        itemView.findViewById<TextView>(R.id.tvPadding).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvNiceName).text = data?.username
        GlideImgLoader.getDefault().loadImage(data?.headImg, itemView.findViewById<CircleImageView>(R.id.imgHead))

    }

}
