/*
 * Binds a friend's avatar, name and description to a row. A tap opens the profile screen for that
 * friend's frienChatId. If the friend's status maps to PULL_BLACK, a toast with that status's
 * message is shown instead.
 */
package com.fenritec.cim.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.cim.R
import com.fenritec.cim.activity.ProfileActivity261
import com.fenritec.cim.conf.CimFriendsStatusEnum
import com.fenritec.cim.entity.CIMFriend
import com.soltezo.hermes.core.SunHermes
import kotlinx.android.synthetic.main.item_friend_profile.view.*

class UserProfileAdapterHolder :
    AppBaseViewHolder<CIMFriend>, View.OnClickListener {

    constructor(itemView: View?) : super(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.item_friend_profile,
            itemView as ViewGroup,
            false
        )
    )

    override fun bindData(position: Int, data: CIMFriend?) {
        itemView.setOnClickListener(this)
        // The friend is kept as the row's tag so onClick can read it back from the clicked view.
        itemView?.tag = data
        GlideImgLoader.getDefault().loadCircleImage(data?.headImg, itemView.avatar)
        itemView.name.text = data?.username
        itemView.description.text = data?.descr
    }

    override fun onClick(v: View?) {
        // A row without a bound friend ignores the tap.
        val data = v?.tag as CIMFriend? ?: return
        val status = data.status
        val cfse = CimFriendsStatusEnum.idOf(status)
        if (CimFriendsStatusEnum.PULL_BLACK == cfse) {
            SunHermes.getDefault().getInstance(IToastManager::class.java).show(cfse.msg)
            return
        }
        ProfileActivity261.go(itemView.context, data.frienChatId)

    }
}
