/*
 * Binds one row of a friend-choice list: avatar, name and a checkable tag whose state mirrors
 * ImCacheData.isSelected. The item is stored as the checkable view's tag, and this holder, as its
 * listener, writes each check change back to that item. The selection therefore lives in the data
 * and survives row reuse.
 */
package com.fenritec.cim.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.apptheme.impl.OnViewCheckedChangeListener
import com.fenritec.apptheme.widget.CheckableImageView
import com.fenritec.cim.R
import com.fenritec.cim.entity.ImCacheData

class FriendChoiceHolder : AppBaseViewHolder<ImCacheData>, OnViewCheckedChangeListener {
    constructor(itemView: View?) : super(LayoutInflater.from(itemView?.context)
            .inflate(R.layout.item_choicefriend, itemView as ViewGroup, false))

    override fun bindData(position: Int, data: ImCacheData?) {
        // setCheckedUiOnly shows the stored selection without firing the listener, so setting it
        // here cannot write through to a recycled row's previous listener target.
        itemView.findViewById<CheckableImageView>(R.id.chooseTag).setCheckedUiOnly(data?.isSelected ?: false)
        GlideImgLoader.getDefault().loadCircleImage(data?.avatarUrl, itemView.findViewById(R.id.avatar))
        itemView.findViewById<TextView>(R.id.name).text = data?.showName
        // onCheckedChanged finds the item through this tag, so a reused row writes to its new
        // item.
        itemView.findViewById<CheckableImageView>(R.id.chooseTag)?.tag = data
        itemView.findViewById<CheckableImageView>(R.id.chooseTag).setOnCheckedChangeListener(this)
    }


    override fun onCheckedChanged(buttonView: View?, isChecked: Boolean) {
        val data = buttonView?.tag as ImCacheData?
        data ?: return
        data.isSelected = isChecked
    }
}
