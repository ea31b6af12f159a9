/*
 * Shows the details of one order, whose id arrives as the "orderId" intent extra, and offers the
 * actions that fit its current status. initView checks the id, wires the click targets and starts
 * the order-info request. onNetSuccess tells the callbacks apart by comparing the returned
 * HttpRunnable with the one stored for each request: order info, a cancel or sign request, or a
 * refund request. A successful cancel, sign or refund posts ON_ORDER_STATUS_CHANGE, and
 * onDataUpdate reloads the order when that action carries this order's id. resetOrderStatus sets
 * up the header and buttons from orderStatus, and onClick chooses its action from that same field,
 * so the two must stay in step.
 */
package com.fenritec.app.plugin.order

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenritec.app.R
import com.fenritec.app.conf.OrderStatus
import com.fenritec.app.conf.PayMethodType
import com.fenritec.app.conf.RefundStatus
import com.fenritec.app.network.ApiException
import com.fenritec.app.plugin.order.api.OrderService
import com.fenritec.app.plugin.order.bean.OrderEntity
import com.fenritec.app.plugin.order.bean.OrderItemBodyBean
import com.fenritec.app.plugin.order.holder.OrderItemBodyHolder
import com.fenritec.app.utils.ToastUtil
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.intf.IActivityTool
import com.fenritec.appremote.intf.IToastManager
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.appthemefull.utils.SyLinearLayoutManager
import com.fenritec.lib.base.ClassConcrete
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.lib.inft.DialogMsgListener
import com.fenritec.plugin_pay.OrderPayActivity
import com.soltezo.hermes.core.SunHermes
import com.tencent.qcloud.uikit.common.utils.DateTimeUtil

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as the network Caller for every request it starts and as the click listener for all buttons
 * on the page.
 */
class OrderInfoActivity : BasePluginCompatActivity2(), Caller, View.OnClickListener {

    /**
     * Holds the latest order-info request so onNetSuccess can recognise its callback by identity.
     */
    private var orderInfoRunnable: HttpRunnable<*>? = null
    /**
     * Holds the latest cancel or confirm-sign request; it is used for callback matching and to
     * block a second tap while that request is still running.
     */
    private var doingHttpRunnable: HttpRunnable<*>? = null

    /**
     * Holds the last loaded order; it stays null until the first order-info response arrives.
     */
    private var orderEntity: OrderEntity? = null
    private var orderId: Long? = 0L
    /**
     * Null when the server status id matches no OrderStatus; resetOrderStatus then shows "未知状态"
     * and hides every action.
     */
    private var orderStatus: OrderStatus? = null

    companion object {
        /**
         * Passes the id under the "orderId" key, which initView reads back; a null context starts
         * nothing.
         */
        fun go(context: Context?, orderId: Long?) {
            val intent = Intent(context, OrderInfoActivity::class.java)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // getLongExtra returns 0 when the extra is missing, and the check below rejects that
        // value.
        this.orderId = intent.getLongExtra("orderId", 0L)
        // Any id of zero or less shows a toast and closes the page before any listener is set or
        // any request is made.
        if ((orderId ?: 0L) <= 0L) {
            SunHermes.getDefault().getInstance(IToastManager::class.java).show("订单id错误")
            finish()
            return
        }

        setStatusBarRes(android.R.color.transparent)

        this.findViewById<FrameLayout>(R.id.btnBack).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvCopy).setOnClickListener(this)
        this.findViewById<TextView>(R.id.btnOrderAsk).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvBottomLeft).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvBottomCenter).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tvBottomRight).setOnClickListener(this)

        // The bottom bar stays hidden until resetOrderStatus knows which actions apply.
        this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.GONE

        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterList
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = SyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        this.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(false, resources.getDimensionPixelSize(R.dimen.x10), 0))

        // This is the first load; later reloads come from onDataUpdate.
        loadOrderInfo()
    }

    private fun loadOrderInfo() {
        // Each reload replaces the stored runnable, so only the newest order-info request matches
        // in onNetSuccess.
        orderInfoRunnable = HttpCreater.getInstance().createDefault(this, true, true, true, OrderService::class.java).orderInfo(orderId).exec(this)
    }

    override fun onNetSuccess(r: HttpRunnable<*>?, p: NetReq?, data: Any?) {
        // Cancel and confirm-sign both end here; the page only broadcasts the change and lets
        // onDataUpdate refetch the order.
        if (r == doingHttpRunnable) {

            ClassConcrete.getInstance().postDataUpdate(this, CommonPushAction.ON_ORDER_STATUS_CHANGE, orderId)
        }
        else if(r==refundOrderHttpRunnable) {
            // Refund success is confirmed to the user, and then the same broadcast triggers a
            // reload.
            showOkDialog("好的", "退款成功")
            ClassConcrete.getInstance().postDataUpdate(this, CommonPushAction.ON_ORDER_STATUS_CHANGE, orderId)
        }
        else if (r == orderInfoRunnable) {
            val map = data as BaseMapBean<OrderEntity>
            orderEntity = map.data

            // A missing stat becomes idOf(0). orderStatus must be set before the two calls below,
            // because both read the field.
            orderStatus = OrderStatus.idOf(orderEntity?.stat?.toInt() ?: 0)
            resetOrderTime(orderEntity)
            resetOrderStatus()
            findViewById<TextView>(R.id.tvContactName).text = (orderEntity?.contactname?:"")
            findViewById<TextView>(R.id.tvContactPhone).text = (orderEntity?.contactphone?:"")
            findViewById<TextView>(R.id.tvContactAddress).text = (orderEntity?.areaInfo?.fullAreaName?:"") + (orderEntity?.addr?:"")

            // Clears the old rows first so that a reload does not append duplicate goods.
            adapterList.clear()
            // Adds up the pay price of each goods line, for example 12.5 + 7.5 gives "¥20.0". This
            // sum is shown apart from the order's own totalPayPrice below.
            var totalPayPrice = 0.0
            orderEntity?.orderGoods?.forEach { v->
                totalPayPrice += v?.payPrice!!
                val bean = OrderItemBodyBean()
                // A missing quantity is shown as 0.
                bean.buySum = v?.buySum?:0
                bean.payPrice = v?.payPrice
                bean.goodInfoBean = v?.goodInfo
                bean.goodImage = v?.goodImage
                bean.orderId = v?.orderId
                adapterList.add(bean)
            }
            adapterList.onDataReady(false)

            findViewById<TextView>(R.id.tvGoodTotalPrice).text = "¥$totalPayPrice"
            findViewById<TextView>(R.id.tvOrderPrice).text = ("¥" + orderEntity?.totalPayPrice)
            findViewById<TextView>(R.id.tvOrderPayPrice).text = ("¥" + orderEntity?.totalPayPrice)
            // Shows the id taken from the intent, not one read from the response.
            findViewById<TextView>(R.id.tvOrderId).text = orderId.toString()

            // A null or non-positive pay-order number hides the whole row.
            if ((orderEntity?.orderpayid ?: 0L) <= 0L) {
                findViewById<RelativeLayout>(R.id.layoutPayOrderNum).visibility = View.GONE
            }
            else {
                findViewById<RelativeLayout>(R.id.layoutPayOrderNum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayOrderNum).text = orderEntity?.orderpayid.toString()
            }

            // A pay-method id that PayMethodType does not know yields null and hides the
            // pay-method row.
            val p = PayMethodType.idOf(orderEntity?.paymethodid)
            if(p==null) {
                findViewById<RelativeLayout>(R.id.layoutPayMethod).visibility = View.GONE
            }
            else {
                findViewById<RelativeLayout>(R.id.layoutPayMethod).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayMethodName).text = p.payMethodName
            }

            // Formats with the device's default locale and time zone; a missing createtime becomes
            // Date(0), the epoch.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            findViewById<TextView>(R.id.tvAddOrderTime).text = format.format(Date(orderEntity?.createtime?:0L))

            // The pay-time row needs both a paytime and a status id at least PAYED.id, so this
            // depends on the numeric order of the OrderStatus ids; a null status counts as 0 and
            // hides the row.
            if ((orderEntity?.paytime != null) && ((orderStatus?.id ?: 0) >= OrderStatus.PAYED.id)) {
                findViewById<RelativeLayout>(R.id.layoutPayTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPayOrderTime).text = format.format(Date(orderEntity?.paytime?:0L))
            }
            else {
                findViewById<RelativeLayout>(R.id.layoutPayTime).visibility = View.GONE
            }

            // Uses the same rule as the pay-time row, but with SEND.id as the threshold.
            if ((orderEntity?.deliverytime != null) && ((orderStatus?.id ?: 0) >= OrderStatus.SEND.id)) {
                findViewById<RelativeLayout>(R.id.layoutDeliveryTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDeliveryTime).text = format.format(Date(orderEntity?.deliverytime?:0L))
            }
            else {
                findViewById<RelativeLayout>(R.id.layoutDeliveryTime).visibility = View.GONE
            }
        }
    }

    /**
     * Reacts to status changes posted by this page or elsewhere, and the action is always passed
     * on to super afterwards.
     */
    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == CommonPushAction.ON_ORDER_STATUS_CHANGE) {
            // Compares as strings, so the Long 42 and a payload whose toString is "42" match; a
            // null payload becomes "null" and never matches a valid id.
            if (TextUtils.equals(orderId.toString(), data.toString())) {
                loadOrderInfo()
            }
        }
        return super.onDataUpdate(action, data)
    }

    /**
     * Builds the countdown hint only for JUST_ADD (auto close) and SEND (auto confirm) orders that
     * have cancelTimeOut. In every other case it writes an empty string, which clears a hint left
     * by an earlier load.
     */
    private fun resetOrderTime(orderEntity: OrderEntity?) {
        var timeTips = ""
        if (orderEntity?.cancelTimeOut != null) {
            val timeOutStr: String = DateTimeUtil.formatTime(orderEntity?.cancelTimeOut)
            if (orderStatus == OrderStatus.JUST_ADD) {
                timeTips = "还剩" + timeOutStr + "自动关闭"
            }
            if (orderStatus == OrderStatus.SEND) {
                timeTips = "还剩" + timeOutStr + "自动确认"
            }
        }

        this.findViewById<TextView>(R.id.tvTimeOutTips).text = timeTips
    }

    /**
     * Each branch looks the view up again and compares it with the clicked one; the action then
     * depends on orderStatus as set by the last order-info response.
     */
    override fun onClick(v: View?) {
        if (v == this.findViewById<FrameLayout>(R.id.btnBack)) {
            finish()
        }
        else if (v == this.findViewById<TextView>(R.id.btnOrderAsk)) {
            // PAYED and SEND open customer service with a return/exchange message that includes
            // the order id.
            if (orderStatus == OrderStatus.PAYED) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoCustomerService("您好，我想对订单：" + orderId + "申请退换商品服务。")
            }
            if (orderStatus == OrderStatus.SEND) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoCustomerService("您好，我想对订单：" + orderId + "申请退换商品服务。")
            }
            // RECEIVE and DONE send an after-sales message instead.
            if (orderStatus == OrderStatus.RECEIVE || orderStatus == OrderStatus.DONE) {
                SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoCustomerService("您好，我想对订单：" + orderId + "申请售后服务。")
            }

            // For a closed order that has refund info, a failed refund offers a retry dialog; any
            // other refund state is shown as its remark, or else its status name.
            if(orderStatus==OrderStatus.CLOSE) {
                val orderRefundInfo = orderEntity?.orderRefundInfo
                if(orderRefundInfo!=null) {
                    if(orderRefundInfo?.refundStatus==RefundStatus.FAILE.id) {
                        var failName = orderRefundInfo?.refundRemark?:""
                        // An empty failure remark is replaced with "未知原因" (unknown reason) so the
                        // message is never left blank.
                        if(Utils.isEmpty(failName)) {
                            failName = "未知原因"
                        }
                        showMsgDialog("重试", "取消",
                            RefundStatus.FAILE.statName+":"+failName+",是否重试退款？",
                            refundTryDialogMsgListener
                        )
                    } else {
                        var failName = orderRefundInfo?.refundRemark?:""
                        if(Utils.isEmpty(failName)) {
                            // A missing refund status looks up id 0; if no status matches, the
                            // dialog below falls back to "未知状态".
                            val refundStat = RefundStatus.idOf(orderRefundInfo?.refundStatus?.toInt()?:0)
                            failName = refundStat?.statName?:""
                        }
                        showOkDialog("好的", if(Utils.isEmpty(failName)) "未知状态" else failName, null)
                    }
                }
            }
        }
        else if (v == this.findViewById<TextView>(R.id.tvCopy)) {
            // Copies only the order id as plain text, then confirms with a toast.
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboardManager?.text = orderId.toString()
            ToastUtil.show("复制订单编号成功")
        }
        else if (v == this.findViewById<TextView>(R.id.tvBottomCenter)) {

            // The centre button cancels in JUST_ADD and opens logistics in SEND, matching the
            // labels resetOrderStatus gives it for those states.
            if(orderStatus == OrderStatus.JUST_ADD) {
                tipToCancleOrder()
            }

            if (orderStatus == OrderStatus.SEND) {
                goCheckExpressNumberDetail()
            }

        }
        else if (v == this.findViewById<TextView>(R.id.tvBottomRight)) {

            // The right button pays in JUST_ADD, cancels in PAYED, confirms receipt in SEND and
            // opens logistics in RECEIVE, following the labels set in resetOrderStatus.
            if(orderStatus == OrderStatus.JUST_ADD) {
                try {
                    // Opens the pay screen for this order with goOrderList set to false; any
                    // failure to start it is only printed to the log.
                    val intent = Intent(v?.context, OrderPayActivity::class.java)
                    intent.putExtra("orderId", orderId?:0L)
                    intent.putExtra("goOrderList", false)
                    v?.context?.startActivity(intent)
                }
                catch(e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            if(orderStatus == OrderStatus.PAYED) {
                // Refuses to start a new cancel while an earlier cancel or sign request has not
                // finished, and shows a wait toast instead.
                if ((doingHttpRunnable != null) && (!doingHttpRunnable!!.isRequestDone)) {
                    SunHermes.getDefault().getInstance(IToastManager::class.java).show("请等待上一个请求结束!")
                    return
                }
                tipToCancleOrder()
            }

            if(orderStatus == OrderStatus.SEND) {
                // Applies the same guard before confirming receipt.
                if ((doingHttpRunnable != null) && (!doingHttpRunnable!!.isRequestDone)) {
                    SunHermes.getDefault().getInstance(IToastManager::class.java).show("请等待上一个请求结束!")
                    return
                }
                tipToSignOrder()
            }

            if(orderStatus == OrderStatus.RECEIVE) {
                goCheckExpressNumberDetail()
            }
        }

    }

    /**
     * Asks for confirmation first. Only onOk sends confirmSign, storing the runnable before exec
     * so that onNetSuccess and the busy guard in onClick can recognise it. Cancel and dismiss do
     * nothing.
     */
    private fun tipToSignOrder() {
        showMsgDialog("确认", "取消", "确认已签收订单?", object : DialogMsgListener {
            override fun onOk(v: View?) {
                doingHttpRunnable = HttpCreater.getInstance().createDefault(v?.context, true, true, false, OrderService::class.java).confirmSign(orderId?:0L)
                doingHttpRunnable?.exec(this@OrderInfoActivity)
            }

            override fun onCancel(v: View?) {

            }

            override fun onDismiss() {

            }

        })
    }

    /**
     * Works like tipToSignOrder but sends cancelOrder; it is reached from the centre button in
     * JUST_ADD and from the right button in PAYED.
     */
    private fun tipToCancleOrder() {
        showMsgDialog("确认", "取消", "确认取消该订单?", object : DialogMsgListener {
            override fun onOk(v: View?) {
                doingHttpRunnable = HttpCreater.getInstance().createDefault(v?.context, true, true, false, OrderService::class.java).cancelOrder(orderId?:0L)
                doingHttpRunnable?.exec(this@OrderInfoActivity)
            }

            override fun onCancel(v: View?) {

            }

            override fun onDismiss() {

            }

        })
    }

    /**
     * Passes the express number as it is, including null when the order has no express info yet.
     */
    private fun goCheckExpressNumberDetail() {
        val expressNumber = orderEntity?.expressInfo?.expressNumber
        SunHermes.getDefault().getInstance(IActivityTool::class.java).gotoExpressNumberDetail(orderId?:0L, expressNumber)
    }

    /**
     * Created once and reused for every retry dialog. onOk sends refundOrder and stores its
     * runnable, so success is handled in onNetSuccess and failure in onNetError.
     */
    private val refundTryDialogMsgListener:DialogMsgListener by lazy {
        object: DialogMsgListener{
            override fun onOk(v: View?) {
                refundOrderHttpRunnable = HttpCreater.getInstance().createDefault(
                    v?.context, true, true, true,
                    OrderService::class.java
                ).refundOrder(orderId?:0L)
                refundOrderHttpRunnable?.exec(this@OrderInfoActivity)
            }

            override fun onCancel(v: View?) {

            }

            override fun onDismiss() {

            }

        }
    }

    /**
     * Matched by identity in both onNetSuccess and onNetError to pick out refund callbacks.
     */
    internal var refundOrderHttpRunnable: HttpRunnable<*>? = null

    /**
     * First puts the header, the ask button and the bottom bar back to defaults, then applies the
     * current status on top. Without this reset, views changed by an earlier status would keep
     * their old look after a reload.
     */
    private fun resetOrderStatus() {

        this.findViewById<TextView>(R.id.tvOrderStat).text = (orderStatus?.statName?:"未知状态")
        this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_just_add)
        this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_close)
        this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_just_payed)
        this.findViewById<LinearLayout>(R.id.layoutOrderAsk).visibility = View.GONE
        this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.GONE

        // INVISIBLE keeps each button's space, so the buttons that are shown again stay in their
        // fixed positions.
        this.findViewById<TextView>(R.id.tvBottomLeft).visibility = View.INVISIBLE
        this.findViewById<TextView>(R.id.tvBottomCenter).visibility = View.INVISIBLE
        this.findViewById<TextView>(R.id.tvBottomRight).visibility = View.INVISIBLE

        // JUST_ADD shows "付款" (pay) on the right and "取消订单" (cancel) in the centre.
        if(orderStatus==OrderStatus.JUST_ADD) {
            this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.VISIBLE
            this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_just_add)
            this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_just_add)
            this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_just_add)
            this.findViewById<TextView>(R.id.tvBottomRight).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).setBackgroundResource(R.drawable.bg_order_bottom_right_add)
            this.findViewById<TextView>(R.id.tvBottomRight).text = "付款"
            this.findViewById<TextView>(R.id.tvBottomCenter).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomCenter).text = "取消订单"
        }

        // PAYED shows the grey "退换" ask button and a right-hand cancel; the centre stays
        // invisible.
        if(orderStatus==OrderStatus.PAYED) {
            this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_just_payed)
            this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_just_payed)
            this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_just_payed)
            this.findViewById<LinearLayout>(R.id.layoutOrderAsk).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.btnOrderAsk).setBackgroundResource(R.drawable.btn_orderinfo_gay_r24)
            this.findViewById<TextView>(R.id.btnOrderAsk).setTextColor(resources.getColor(R.color.c_ababab))
            this.findViewById<TextView>(R.id.btnOrderAsk).text = "退换"

            this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).setBackgroundResource(R.drawable.bg_order_bottom_right_payed)
            this.findViewById<TextView>(R.id.tvBottomRight).text = "取消订单"
        }

        // SEND shows "退换", "查看物流" (logistics) in the centre and "确认收货" (confirm receipt) on the
        // right.
        if(orderStatus==OrderStatus.SEND) {
            this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_send)
            this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_send)
            this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_send)
            this.findViewById<LinearLayout>(R.id.layoutOrderAsk).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.btnOrderAsk).setTextColor(resources.getColor(R.color.c_ababab))
            this.findViewById<TextView>(R.id.btnOrderAsk).text = "退换"

            this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).setBackgroundResource(R.drawable.bg_order_bottom_right_recive)
            this.findViewById<TextView>(R.id.tvBottomRight).text = "确认收货"
            this.findViewById<TextView>(R.id.tvBottomCenter).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.btnOrderAsk).setBackgroundResource(R.drawable.btn_orderinfo_gay_r24)
            this.findViewById<TextView>(R.id.tvBottomCenter).text = "查看物流"
        }

        // RECEIVE uses the coloured ask button labelled "申请售后" (after-sales) and logistics on the
        // right.
        if(orderStatus==OrderStatus.RECEIVE) {
            this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_done)
            this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_done)
            this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_done)
            this.findViewById<LinearLayout>(R.id.layoutOrderAsk).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.btnOrderAsk).setBackgroundResource(R.drawable.btn_orderinfo_color_r24)
            this.findViewById<TextView>(R.id.btnOrderAsk).setTextColor(resources.getColor(R.color.c_fe61b6))
            this.findViewById<TextView>(R.id.btnOrderAsk).text = "申请售后"

            this.findViewById<LinearLayout>(R.id.layoutBottom).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvBottomRight).setBackgroundResource(R.drawable.bg_order_bottom_right_done)
            this.findViewById<TextView>(R.id.tvBottomRight).text = "查看物流"

        }

        // DONE only changes the header images; the ask button and bottom bar stay hidden from the
        // reset above.
        if(orderStatus==OrderStatus.DONE) {
            this.findViewById<ConstraintLayout>(R.id.layoutTop).setBackgroundResource(R.drawable.img_order_done)
            this.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.img_order_stat_done)
            this.findViewById<ImageView>(R.id.imgLocal).setImageResource(R.drawable.img_order_local_done)
        }

        // A closed order shows "查看退款" (view refund) only when refund info exists; otherwise
        // nothing can be tapped apart from back and copy.
        if(orderStatus==OrderStatus.CLOSE) {
            val orderRefundInfo = orderEntity?.orderRefundInfo
            if(orderRefundInfo!=null) {
                this.findViewById<LinearLayout>(R.id.layoutOrderAsk).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.btnOrderAsk).setBackgroundResource(R.drawable.btn_orderinfo_gay_r24)
                this.findViewById<TextView>(R.id.btnOrderAsk).text = "查看退款"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.plugin_activity_order_info
    }

    /**
     * Only refund failures show a message here. An ApiException message is used when it is not
     * empty, otherwise a generic "contact customer service" text.
     */
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        if(httpRunnable==refundOrderHttpRunnable) {
            var msg = ""
            if(exception is ApiException) {
                msg = exception.msg
            }
            showOkDialog("好的", if(Utils.isEmpty(msg)) "退款失败，请联系客服" else msg)
        }
    }

    /**
     * Every row is an OrderItemBodyHolder, and every item is cast to OrderItemBodyBean, so the
     * list must only ever hold those beans.
     */
    private val adapterList: AdapterListKt<Any> by lazy {
        object:AdapterListKt<Any>(){
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is OrderItemBodyHolder) {
                    holder.bindData(position, getInnerList()[position] as OrderItemBodyBean)
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return OrderItemBodyHolder(parent)
            }
        }
    }

}
