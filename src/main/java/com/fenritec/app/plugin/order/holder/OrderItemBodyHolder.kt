/*
 * Binds one order line (good image, name, price, quantity, spec) from an OrderItemBodyBean and
 * handles taps on it. bindData stores the bean as the row's tag, and onClick reads it back. Inside
 * OrderInfoActivity, a tap opens the good's page through an IActivityTool from SunHermes. Anywhere
 * else, it opens OrderInfoActivity for the bean's orderId.
 */
package com.fenritec.app.plugin.order.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.plugin.order.OrderInfoActivity
import com.fenritec.app.plugin.order.bean.OrderItemBodyBean
import com.fenritec.appglide.GlideImgLoader
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.intf.IActivityTool
import com.soltezo.hermes.core.SunHermes

/**
 * @Description:订单RecyclerView绑定类
 */
class OrderItemBodyHolder(itemView: View?) :
    AppBaseViewHolder<OrderItemBodyBean>(
        LayoutInflater.from(itemView?.context).inflate(R.layout.plugin_order_item_ord_body, itemView as ViewGroup, false)
    ), View.OnClickListener {
    override fun onClick(v: View?) {
        // This is the tag bindData stores. It is null when the row was bound with null data.
        val bean = v?.tag as OrderItemBodyBean?
        if (v?.context is OrderInfoActivity) {
            val tool = SunHermes.getDefault().getInstance(IActivityTool::class.java)
            // A null bean, good or id becomes an empty string; an id of 42 becomes "42".
            tool.gotoGoodInfoActivity((bean?.goodInfoBean?.id ?: "").toString())
        } else {
            OrderInfoActivity.Companion.go(v?.context, bean?.orderId)
        }
    }

    override fun bindData(position: Int, data: OrderItemBodyBean?) {
        val goodInfoBean = data?.goodInfoBean

        GlideImgLoader.getDefault().loadImage(data?.goodImage, itemView.findViewById<ImageView>(R.id.imgGood))
        itemView.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tvGoodName).text = goodInfoBean?.goodname
        // Null fields show only the prefix: a payPrice of 12.5 shows ¥12.5, and null shows ¥.
        itemView.findViewById<TextView>(R.id.tvTotalPrice).text = '¥' + (data?.payPrice?.toString() ?: "")
        itemView.findViewById<TextView>(R.id.tvTotalNum).text = 'X' + (data?.buySum?.toString() ?: "")
        itemView.findViewById<TextView>(R.id.tvGoodNorm).text = "规格：" + (data?.normName ?: "")
        // The tag is reset on every bind, so a recycled row never keeps the previous bean for
        // onClick.
        itemView?.tag = data
        itemView.setOnClickListener(this)
    }
}
