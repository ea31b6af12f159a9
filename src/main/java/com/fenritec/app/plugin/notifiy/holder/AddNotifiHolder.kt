/*
 * A list row that shows the add-message entry; once bound, tapping it opens AddNotifiActivity.
 */
package com.fenritec.app.plugin.notifiy.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.plugin.notifiy.AddNotifiActivity
import com.fenritec.apploadlist.holder.AppBaseViewHolder

/**
 * 提供声明点击进入添加消息的入口
 */
class AddNotifiHolder(itemView: View?) :
    AppBaseViewHolder<String>(
        LayoutInflater.from(itemView?.context).inflate(R.layout.plugin_notify_item_addnoti, itemView as ViewGroup, false)
    ), View.OnClickListener {
    override fun onClick(v: View?) {
        startActivity(Intent(v?.context, AddNotifiActivity::class.java))
    }

    override fun bindData(position: Int, data: String?) {
        // The listener is set only when the row is bound, so an unbound row ignores taps; the
        // string data is never read.
        itemView.setOnClickListener(this)
    }

}
