/*
 * Shows one incoming friend request as a row with the sender's nickname, a circular avatar and a
 * status label, and opens the sender's profile when tapped. The sender's details are read from
 * DataMapManager's "userInfo" entries, keyed by sendSysUserId turned into a string. When that
 * lookup returns null, the nickname is set to null.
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
import com.fenritec.cim.conf.CimOperatorFriendRequestStatus
import com.fenritec.cim.entity.CIMFriendApplyItem
import com.fenritec.cim.entity.CIMUserInfoEntity
import com.fenritec.cim.manager.DataMapManager

class CIMFriendPendencyDealHolder(itemView: View?) : AppBaseViewHolder<CIMFriendApplyItem>(LayoutInflater.from(itemView?.context).inflate(R.layout.item_addfriend_padding, itemView as ViewGroup, false)), View.OnClickListener {
    override fun onClick(v: View?) {
        var info = v?.tag as CIMFriendApplyItem?
        ProfileActivity261.go(v?.context, info?.sendUserId)
    }

    override fun bindData(position: Int, data: CIMFriendApplyItem?) {
        itemView.setOnClickListener(this)
        itemView.tag = data

        var userInfo = DataMapManager.getInstance().getObject("userInfo", data?.sendSysUserId.toString(), CIMUserInfoEntity::class.java)

        itemView.findViewById<TextView>(R.id.tvNiceName).text = userInfo?.nickname

        // A request with no status, or no bound item, is treated as the NO type. A status type
        // with no known message shows a fixed fallback label.
        var statusValue = data?.status ?: CimOperatorFriendRequestStatus.NO.type

        var statusName = CimOperatorFriendRequestStatus.getMsgByType(statusValue) ?: "未知"
        itemView.findViewById<TextView>(R.id.tvPadding).text = statusName
        GlideImgLoader.getDefault().loadCircleImage(userInfo?.headimage, itemView.findViewById<CircleImageView>(R.id.imgHead))

    }

}
