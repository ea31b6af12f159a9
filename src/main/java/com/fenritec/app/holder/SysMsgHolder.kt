/*
 * Binds one system-message card in a list and handles taps on it. bindData fills the image, title
 * and date from the row's SysMessageBean and stores that bean as the tag of the clickable layout.
 * onClick reads the bean back from the tag, opens its target page and then sends a mark-as-read
 * request.
 */
package com.fenritec.app.holder

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.bean.BigBean
import com.fenritec.app.bean.SysMessageBean
import com.fenritec.app.conf.AppVarProvider
import com.fenritec.app.loader.ImgLoader
import com.fenritec.app.manger.ActivityTool
import com.fenritec.app.network.NetObserver
import com.fenritec.app.network.RetrofitClient
import com.fenritec.apploadlist.holder.AppBaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The view passed in serves only as the parent for inflating the card layout; attachToRoot is
 * false, so the list attaches the inflated card itself.
 */
class SysMsgHolder(itemView: View?) : AppBaseViewHolder<BigBean>(
    LayoutInflater.from(itemView?.context).inflate(
        R.layout.item_sys_msg_card,
        itemView as ViewGroup, false
    )
), View.OnClickListener {
    var format = SimpleDateFormat("yyyy-MM-dd")

    override fun onClick(v: View?) {
        (v?.tag as? SysMessageBean)?.let {
            var intentComment = AppVarProvider.getInstance().getIntentComment(it.jumpPageInfo)
            ActivityTool.getInstance().turnToActivity(v?.context, intentComment)
            //系统消息置为已读
            var observable = RetrofitClient.api(v?.context).create(ApiService::class.java).postSysMsgRead()
            var observer = NetObserver(v?.context, observable, null, false, false, false)
            observer.startRequest()
        }

    }

    override fun bindData(position: Int, data: BigBean?) {
        var sysMessageBean = data?.sysMessageBean
        ImgLoader.getInstance().loadImage(sysMessageBean?.image, itemView.findViewById(R.id.image))
        itemView.findViewById<TextView>(R.id.tvTitle).text = sysMessageBean?.title ?: ""
        // A missing createtime falls back to the current time, so the card then shows today's date
        // in yyyy-MM-dd form.
        itemView.findViewById<TextView>(R.id.tvTime).text = format.format(Date(sysMessageBean?.createtime ?: System.currentTimeMillis()))

        itemView.findViewById<ConstraintLayout>(R.id.layoutClick).tag = sysMessageBean
        itemView.findViewById<ConstraintLayout>(R.id.layoutClick).setOnClickListener(this@SysMsgHolder)
    }


}
