/*
 * Renders the footer of one order row: the goods count, the total price, and up to two action
 * buttons chosen by the order status. bindData stores the row's bean as a tag on both buttons, and
 * onClick reads it back to pick an action. The action either opens the payment screen or, after a
 * confirm dialog, sends a cancel or sign-for request through OrderService. tryOrderRequest keeps
 * one running request in httpRunnable, and onNetSuccess reads the order id from its bundle to post
 * an order-status-change update.
 */
package com.fenritec.app.plugin.order.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenritec.app.R
import com.fenritec.app.conf.OrderStatus
import com.fenritec.app.plugin.order.api.OrderService
import com.fenritec.app.plugin.order.bean.OrderItemFooterBean
import com.fenritec.apploadlist.holder.AppBaseViewHolder
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IBaseActivity
import com.fenritec.appremote.intf.IClassConcrete
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.plugin_pay.OrderPayActivity
import com.soltezo.hermes.core.SunHermes

/**
 * The passed view is used only as the parent for inflating the footer layout and is not attached
 * to it, so it must be a ViewGroup or the cast throws.
 */
class OrderItemFooterHolder(itemView: View?, var listener: AdapterView.OnItemClickListener?) :
    AppBaseViewHolder<OrderItemFooterBean>(
        LayoutInflater.from(itemView?.context).inflate(
            R.layout.plugin_order_item_ord_footer,
            itemView as ViewGroup,
            false
        )
    ),
    View.OnClickListener, Caller {
    /**
     * Last request started by this holder; tryOrderRequest checks it so that only one order
     * request runs at a time per holder.
     */
    var httpRunnable: HttpRunnable<*>? = null

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        // tryOrderRequest puts the id into the bundle; a missing entry falls back to 0L.
        val orderId = httpRunnable?.bundle?.get("orderId") as Long? ?: 0L
        SunHermes.getDefault().getInstance(IClassConcrete::class.java).postDataUpdate(
            null,
            CommonPushAction.ON_ORDER_STATUS_CHANGE,
            orderId
        )
    }

    override fun onClick(v: View?) {
        // The bean attached in bindData; reading it from the view ties the action to the row
        // currently bound to this reused holder.
        val data = v?.getTag(R.id.itemData) as OrderItemFooterBean?
        val isColorClick = v?.id == R.id.btnColor
        val isBlackClick = v?.id == R.id.btnBlack
        val baseActivity = v?.context

        // Elvis binds tighter than ==, so a null bean or null status compares as 0 against the
        // status id.
        if (data?.orderStatus ?: 0 == OrderStatus.JUST_ADD.id && isColorClick) {
            try {
                val intent = Intent(v?.context, OrderPayActivity::class.java)
                intent.putExtra("orderId", data?.orderId ?: 0L)
                intent.putExtra("orderPrice", data?.totolPrice ?: 0.0)
                v?.context?.startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning stops the later status checks from also running for this click.
            return
        }
        // The dialog needs an IBaseActivity context; from any other context this click does
        // nothing.
        if (data?.orderStatus ?: 0 == OrderStatus.PAYED.id && isColorClick && baseActivity is IBaseActivity) {
            baseActivity.showMsgDialog("确认", "取消",
                    "确认取消该订单?", object : DialogMsgListener {
                override fun onOk(v: View?) {
                    // The request is built only when OK is pressed; v here is the onOk parameter,
                    // not the clicked button, and it supplies the context for the HTTP client.
                    tryOrderRequest(
                        data?.orderId,
                        HttpCreater.getInstance().createDefault(
                            v?.context,
                            true,
                            true,
                            false,
                            OrderService::class.java
                        ).cancelOrder(data?.orderId ?: 0L)
                    )
                }

                override fun onCancel(v: View?) {}
                override fun onDismiss() {}
            })
        }

        if (data?.orderStatus ?: 0 == OrderStatus.SEND.id) {
            if (isColorClick && baseActivity is IBaseActivity) {
                baseActivity.showMsgDialog("确认", "取消",
                    "确认已签收订单?", object : DialogMsgListener {
                        override fun onOk(v: View?) {
                            tryOrderRequest(
                                data?.orderId,
                                HttpCreater.getInstance().createDefault(
                                    v?.context,
                                    true,
                                    true,
                                    false,
                                    OrderService::class.java
                                ).confirmSign(data?.orderId ?: 0L)
                            )
                        }

                        override fun onCancel(v: View?) {}
                        override fun onDismiss() {}
                    })
            }
            // The black button is visible only for SEND orders; it opens express tracking with the
            // bean's express number, which may be null.
            if (isBlackClick) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java)
                    .gotoExpressNumberDetail(data?.orderId ?: 0L, data?.expressInfo?.expressNumber)
            }
        }
    }

    /**
     * 订单操作的请求方法
     *
     * */
    private fun tryOrderRequest(orderId: Long?, newHttpRunnable: HttpRunnable<*>?) {
        // If the previous request has not finished, the new one is dropped with a toast and never
        // executed, for example a second cancel tapped while the first is pending.
        if (newHttpRunnable != null && this.httpRunnable != null && !httpRunnable!!.isRequestDone) {
            SunHermes.getDefault().getInstance(IToastManager::class.java).show("请等待上次请求完成!!")
            return
        }
        // A null request clears the stored one; the id goes into the returned runnable's bundle so
        // onNetSuccess can report which order changed, with a null id stored as 0L.
        this.httpRunnable = newHttpRunnable?.exec(this)
        this.httpRunnable?.bundle?.put("orderId", orderId ?: 0L)
    }

    /**
     * The bar and both buttons are hidden first because holders are reused; only the three
     * statuses with actions show them again, so any other status leaves the footer without
     * buttons.
     */
    override fun bindData(position: Int, data: OrderItemFooterBean?) {
        itemView.findViewById<TextView>(R.id.tvTotalNum).text =
            "共" + data?.goodNum + "件商品"
        itemView.findViewById<TextView>(R.id.tvTotalPrice).text =
            "总计¥" + data?.totolPrice

        itemView.findViewById<TextView>(R.id.btnBlack).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.btnColor).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.btnBlack).setTag(R.id.itemData, data)
        itemView.findViewById<TextView>(R.id.btnColor).setTag(R.id.itemData, data)
        itemView.findViewById<LinearLayout>(R.id.layoutBottomBtn).visibility = View.GONE;
        itemView.findViewById<TextView>(R.id.btnBlack).visibility = View.GONE;
        itemView.findViewById<TextView>(R.id.btnColor).visibility = View.GONE;

        // JUST_ADD and PAYED each show only the color button, and its label has to match the
        // action onClick runs for that status.
        if (data?.orderStatus ?: 0 == OrderStatus.JUST_ADD.id) {
            itemView.findViewById<LinearLayout>(R.id.layoutBottomBtn).visibility =
                View.VISIBLE;
            itemView.findViewById<TextView>(R.id.btnColor).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.btnColor).text = "支付"
        }

        if (data?.orderStatus ?: 0 == OrderStatus.PAYED.id) {
            itemView.findViewById<LinearLayout>(R.id.layoutBottomBtn).visibility =
                View.VISIBLE;
            itemView.findViewById<TextView>(R.id.btnColor).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.btnColor).text = "取消订单"
        }

        // SEND is the only status that shows both buttons: color to confirm receipt, black to view
        // logistics.
        if (data?.orderStatus ?: 0 == OrderStatus.SEND.id) {
            itemView.findViewById<LinearLayout>(R.id.layoutBottomBtn).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(R.id.btnColor).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.btnColor).text = "确认收货"
            itemView.findViewById<TextView>(R.id.btnBlack).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.btnBlack).text = "查看物流"
        }


    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {

    }
}
