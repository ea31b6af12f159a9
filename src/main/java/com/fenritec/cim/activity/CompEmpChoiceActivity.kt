/*
 * Lets the user pick company employees from a department tree and hands the picks to a callback
 * supplied by the caller. go stores the callback in the companion CHOICE_CALLBACK and then starts
 * the activity. initView wires the title bar, swipe refresh and list, then calls onRefresh to
 * request departments for the current chat platform. onNetSuccess fills the list with the
 * top-level child departments from the reply. On confirm, the selected employees are collected,
 * with selected departments expanded recursively, and the callback is invoked; the callback is
 * cleared in onDestroy only when the activity is finishing.
 */
package com.fenritec.cim.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.appremote.bean.BaseMapBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity2
import com.fenritec.cim.R
import com.fenritec.cim.api.ApiService
import com.fenritec.cim.adapter.DepartmentEmpViewHolder
import com.fenritec.cim.adapter.DepartmentNameViewHolder
import com.fenritec.cim.entity.db.CoUserEmployeeChatBean
import com.fenritec.cim.entity.db.DepartmentChatInfoBean
import com.fenritec.cim.imcore.CimClientManager

//企业人员选择
class CompEmpChoiceActivity : BasePluginCompatActivity2(), Caller, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the latest list request so the callbacks can ignore other runnables. Each refresh
     * overwrites it, so only the newest request's reply is handled.
     */
    var listRunnable: HttpRunnable<*>? = null

    override fun onRefresh() {
        listRunnable = HttpCreater.getInstance().createDefault(
            this,
            true,
            true,
            true,
            ApiService::class.java
        ).getChatListByDepartment(
            CimClientManager.getInstance().currChatPlatform
        )
        listRunnable?.exec(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_empstructure

    /**
     * Item type 1 is a department, type 2 is an employee, and anything else falls back to the base
     * adapter's type.
     */
    val adapterList = object : AdapterListKt<Any>() {

        override fun getContentType(dataIndex: Int): Int {
            val content = innerList[dataIndex]
            return when (content) {
                is DepartmentChatInfoBean -> 1
                is CoUserEmployeeChatBean -> 2
                else -> super.getContentType(dataIndex)
            }
        }

        // Any viewType other than 1 gets an employee holder, including types returned by
        // super.getContentType.
        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                return DepartmentNameViewHolder(parent, this, true)
            }
            return DepartmentEmpViewHolder(parent, this, true)
        }

        // The casts rely on getContentType having chosen the holder from the same item's class.
        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is DepartmentNameViewHolder) {
                holder.bindData(position, innerList[position] as DepartmentChatInfoBean)
            }
            if (holder is DepartmentEmpViewHolder) {
                holder.bindData(position, innerList[position] as CoUserEmployeeChatBean)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle(intent.getStringExtra("title"))
        titleLayout?.setRightText("确定", View.OnClickListener {
            // With no callback registered, confirm does nothing.
            if (CHOICE_CALLBACK == null) {
                return@OnClickListener
            }
            val choiceList = mutableListOf<CoUserEmployeeChatBean>()
            // Each selected department adds the employees of itself and all nested child
            // departments, whether or not those children are selected. If a selected employee was
            // already added through its department, the contains checks keep it from being added
            // twice.
            adapterList.forEach { item ->
                if (item is DepartmentChatInfoBean && item.isSelect) {
                    getSelectMemberList(item, choiceList)
                }
                if (item is CoUserEmployeeChatBean && item.isSelect && !choiceList.contains(item)) {
                    choiceList.add(item)
                }
            }

            // When nothing is selected, a toast is shown and the screen stays open.
            if (choiceList.isEmpty()) {
                CimClientManager.getInstance().showToast("没有选择成员")
                return@OnClickListener
            }
            // The callback receives this activity, because the activity is not finished here.
            CHOICE_CALLBACK!!.invoke(this@CompEmpChoiceActivity, choiceList)
        })
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        val dividerDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(dividerDecoration)
        }
        // Loads the list once on start, with the same path a swipe uses.
        onRefresh()
    }

    override fun onDestroy() {
        // When the activity is destroyed without finishing, as in recreation, the callback stays
        // available for the new instance.
        if (isFinishing) {
            CHOICE_CALLBACK = null
        }
        super.onDestroy()
    }

    /**
     * Recursion depth follows department nesting. A null item leaves the list unchanged, and the
     * same list instance passed in is returned.
     */
    private fun getSelectMemberList(
        item: DepartmentChatInfoBean?,
        choiceList: MutableList<CoUserEmployeeChatBean>
    ): MutableList<CoUserEmployeeChatBean> {
        if (item == null) {
            return choiceList
        }
        item.child?.forEach {
            getSelectMemberList(it, choiceList)
        }
        item.employeeList?.forEach {
            if (!choiceList.contains(it)) {
                choiceList.add(it)
            }
        }
        return choiceList
    }

    /**
     * Stops the spinner and replaces the whole list with the reply's child departments. A null
     * data or child field leaves the list empty.
     */
    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        if (httpRunnable == listRunnable) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            obj as BaseMapBean<DepartmentChatInfoBean>
            adapterList.clear()
            obj.data?.child?.let {
                adapterList.addAll(it)
            }
        }
    }

    /**
     * An error only stops the spinner, and the previous list stays on screen.
     */
    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        if (httpRunnable == listRunnable) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    companion object {
        /**
         * This is a single shared slot, so a second go call replaces the first caller's callback.
         */
        var CHOICE_CALLBACK: ((Activity, List<CoUserEmployeeChatBean>) -> Unit)? = null
        fun go(
            context: Context?,
            title: String,
            callback: ((Activity, List<CoUserEmployeeChatBean>) -> Unit)
        ) {
            context?.startActivity(
                Intent(
                    context,
                    CompEmpChoiceActivity::class.java
                ).apply {
                    putExtra("title", title)
                }
            )
            // The callback is assigned after startActivity. The confirm button reads it only when
            // tapped.
            CHOICE_CALLBACK = callback
        }
    }

}
