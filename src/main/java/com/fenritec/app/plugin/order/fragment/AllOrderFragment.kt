/*
 * Loads the user's orders on first show and flattens each order into header, goods-line and footer
 * rows of one adapter list, with the row kind chosen by the row's class. mLastId is the paging
 * cursor: 0 asks for the first page and makes the reply replace the list, otherwise rows are
 * appended and the cursor moves to the last order's id. listRunnable holds the latest request, and
 * replies to any other request are ignored. Pull-to-refresh and the order-status push both reset
 * the cursor and reload.
 */
package com.fenritec.app.plugin.order.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.plugin.order.api.OrderService
import com.fenritec.app.plugin.order.bean.OrderEntity
import com.fenritec.app.plugin.order.bean.OrderItemBodyBean
import com.fenritec.app.plugin.order.bean.OrderItemFooterBean
import com.fenritec.app.plugin.order.bean.OrderItemHeaderBean
import com.fenritec.app.plugin.order.holder.OrderItemBodyHolder
import com.fenritec.app.plugin.order.holder.OrderItemFooterHolder
import com.fenritec.app.plugin.order.holder.OrderItemHeaderHolder
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BaseCallFragment2
import com.fenritec.lib.Utils
import com.fenritec.lib.conf.CommonPushAction

/**
 * One tab of OrderListActivity: the user's orders of the status in the "orderStat" argument (an
 * OrderStatus id; -1 for all orders), paged by the id of the last order shown. Each order is a
 * header row (id and status, opens the order), one row per goods line and a footer row (count,
 * total, the pay/cancel/sign/express buttons). An order status change pushed by the footer, the
 * order page or the payment reloads the list from the first page.
 */
class AllOrderFragment : BaseCallFragment2(), Caller, RequestToLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the arguments on first show; below 0 selects myAllOrderList, otherwise myOrderList
     * for that status.
     */
    private var orderStat = -1
    // Id of the last order shown, sent as the paging cursor; 0 makes the next reply replace the list.
    private var mLastId = 0L
    /**
     * Replies are handled only when their runnable is this one, so a request that finishes after a
     * newer one has started cannot change the list.
     */
    private var listRunnable: HttpRunnable<*>? = null

    private val adapterList: AdapterListKt<Any> by lazy {
        object : AdapterListKt<Any>() {
            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                // Types come from getContentType; any other value, 2 included, gets a footer
                // holder built with a null second argument.
                return when (viewType) {
                    0 -> OrderItemHeaderHolder(parent)
                    1 -> OrderItemBodyHolder(parent)
                    else -> OrderItemFooterHolder(parent, null)
                }
            }

            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                // Each holder gets the row at its position, cast to the bean class that its view
                // type was chosen for.
                when (holder) {
                    is OrderItemHeaderHolder -> holder.bindData(position, innerList[position] as OrderItemHeaderBean)
                    is OrderItemBodyHolder -> holder.bindData(position, innerList[position] as OrderItemBodyBean)
                    is OrderItemFooterHolder -> holder.bindData(position, innerList[position] as OrderItemFooterBean)
                }
            }

            // 0 header, 1 goods line, 2 footer
            override fun getContentType(dataIndex: Int): Int {
                return when (innerList[dataIndex]) {
                    is OrderItemHeaderBean -> 0
                    is OrderItemBodyBean -> 1
                    else -> 2
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.plugin_fragment_order
    }

    override fun isFixReusedLifeCycle(): Boolean {
        return true
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Missing arguments or a missing key leave -1, which means all orders.
        orderStat = arguments?.getInt("orderStat", -1) ?: -1
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        adapterList.setShouldUseAnimator(false)
        adapterList.setRequestToLoadMoreListener(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapterList
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
        }
        // Only this first load shows the progress dialog; refresh and paging load without it.
        getData(true)
    }

    override fun onRefresh() {
        // Resetting the cursor makes the reply replace the list instead of being appended to it.
        mLastId = 0L
        getData(false)
    }

    /**
     * Keeps mLastId, so the request continues after the last order already shown.
     */
    override fun onLoadMoreRequested() {
        getData(false)
    }

    private fun getData(showDialog: Boolean) {
        val service = HttpCreater.getInstance().createDefault(this, showDialog, true, true, OrderService::class.java)
        // For example orderStat 3 with mLastId 0 calls myOrderList(3, 0), while orderStat -1 calls
        // myAllOrderList(mLastId).
        listRunnable = if (orderStat < 0) service.myAllOrderList(mLastId) else service.myOrderList(orderStat, mLastId)
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        if (httpRunnable == listRunnable) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            val orders = (obj as BaseListBean<OrderEntity>?)?.data
            if (Utils.isEmpty(orders)) {
                // An empty first page also clears the old rows; an empty later page keeps what is
                // shown.
                if (mLastId <= 0L) {
                    adapterList.clear()
                }
                adapterList.onDataReady(2147483645)
                return
            }
            val rows = toRows(orders!!)
            // Checked before mLastId moves below, so a first page replaces the rows and later
            // pages append.
            if (mLastId <= 0L) {
                adapterList.replaceAll(rows)
            } else {
                adapterList.addAll(rows)
            }
            // The cursor moves to the last order's id; a null last order or a null id keeps the
            // old cursor.
            mLastId = orders.lastOrNull()?.orderid ?: mLastId
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        if (httpRunnable == listRunnable) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            // The flag is whether at least 10 rows are shown, and rows count headers, goods lines
            // and footers: two orders with three lines each already make 10.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

    /**
     * Header, goods lines and footer of each order, in order.
     */
    private fun toRows(orders: List<OrderEntity?>): List<Any> {
        val rows = ArrayList<Any>()
        for (order in orders) {
            // Null orders are skipped; an order with a null goods list still gets its header and
            // footer.
            if (order == null) continue
            // A missing status becomes 0 and is given to both the header and the footer.
            val stat = order.stat?.toInt() ?: 0
            val header = OrderItemHeaderBean()
            header.orderId = order.orderid
            header.orderStatus = stat
            rows.add(header)
            var goodNum = 0
            order.orderGoods?.forEach { g ->
                if (g == null) return@forEach
                val body = OrderItemBodyBean()
                body.orderId = order.orderid
                body.goodInfoBean = g.goodInfo
                body.goodImage = g.goodImage
                body.normName = g.normName
                body.normUnit = g.normUnit
                // A missing quantity counts as 0, both on the row and in the footer's count.
                body.buySum = g.buySum ?: 0
                body.payPrice = g.payPrice
                body.choiceNorm = g.choiceNorm ?: 0
                // goodNum sums quantities, not lines: lines buying 2 and 3 give a footer count of
                // 5.
                goodNum += body.buySum
                rows.add(body)
            }
            val footer = OrderItemFooterBean()
            footer.orderId = order.orderid
            footer.orderStatus = stat
            footer.goodNum = goodNum
            // A missing total shows as 0.0.
            footer.totolPrice = order.totalPayPrice ?: 0.0
            footer.expressInfo = order.expressInfo
            rows.add(footer)
        }
        return rows
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        // listRunnable stays null until the first getData, so a push that arrives before the first
        // show does not start a load.
        if (action == CommonPushAction.ON_ORDER_STATUS_CHANGE && listRunnable != null) {
            mLastId = 0L
            getData(false)
        }
        // The action is passed on to the base class whether or not it caused a reload here.
        return super.onDataUpdate(action, data)
    }
}
