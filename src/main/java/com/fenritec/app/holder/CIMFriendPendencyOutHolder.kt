/*
 * Shows one outgoing friend request: bindData fills the name and avatar of the receiving user from
 * the "userInfo" cache keyed by acceptSysUserId and stores the item as the row's tag, and a tap on
 * the row reads that tag to open the receiving user's profile by acceptUserId.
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
import com.fenritec.cim.entity.CIMFriendApplyItem
import com.fenritec.cim.entity.CIMUserInfoEntity
import com.fenritec.cim.manager.DataMapManager

class CIMFriendPendencyOutHolder(view: View?) : AppBaseViewHolder<CIMFriendApplyItem>(LayoutInflater.from(view?.context).inflate(R.layout.item_addfriend_padding, (view as ViewGroup), false)),View.OnClickListener{

    override fun bindData(position: Int, data: CIMFriendApplyItem?) {


        itemView.setOnClickListener(this)
        // onClick reads this tag to find which user to open.
        itemView.tag=data
        val userInfo = DataMapManager.getInstance().getObject("userInfo", data?.acceptSysUserId.toString(), CIMUserInfoEntity::class.java)

        // Unlike the incoming holder there is no fallback text, so a missing cache entry or
        // nickname leaves the name empty.
        itemView.findViewById<TextView>(R.id.tvNiceName).text=userInfo?.nickname
        GlideImgLoader.getDefault().loadCircleImage(userInfo?.headimage,itemView.findViewById<CircleImageView>(R.id.imgHead))
    }

    override fun onClick(v: View?) {
        val itemData = v?.tag as CIMFriendApplyItem?
        ProfileActivity261.go(v?.context,itemData?.acceptUserId)
    }
}
