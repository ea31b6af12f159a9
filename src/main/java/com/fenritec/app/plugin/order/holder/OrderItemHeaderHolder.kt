/*
 * Renders the header of one order row with its id and status name, and opens the order detail
 * screen when the content area is tapped. bindData stores the order id as a string tag, and
 * onClick reads that tag back to find the order.
 */
package com.fenritec.app.plugin.order.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.conf.OrderStatus
import com.fenritec.app.plugin.order.OrderInfoActivity
import com.fenritec.app.plugin.order.bean.OrderItemHeaderBean
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.holder.AppBaseViewHolder

class OrderItemHeaderHolder(itemView: View?) :
    AppBaseViewHolder<OrderItemHeaderBean>(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.plugin_order_item_ord_header,
            itemView as ViewGroup,
            false
        )
    ),
    View.OnClickListener {
    override fun onClick(v: View?) {
        val orderId = v?.getTag(R.id.itemData) as String?
        if (Utils.isEmpty(orderId)) {
            return
        }
        // toLongOrNull turns a non-numeric tag into null instead of throwing.
        OrderInfoActivity.go(v?.context, orderId?.toLongOrNull())
    }

    override fun bindData(position: Int, data: OrderItemHeaderBean?) {
        itemView.findViewById<TextView>(R.id.tvOrderId).text = data?.orderId.toString()
        // Status codes that idOf does not match fall back to a fixed label.
        val status = OrderStatus.idOf(data?.orderStatus ?: 0)?.statName ?: "未知状态"
        itemView.findViewById<TextView>(R.id.tvStat).text = status
        itemView.findViewById<RelativeLayout>(R.id.layoutContent).setOnClickListener(this)
        // A null id is stored as the string "null", which toLongOrNull later turns into null.
        itemView.findViewById<RelativeLayout>(R.id.layoutContent).setTag(R.id.itemData, data?.orderId.toString())
    }
}
