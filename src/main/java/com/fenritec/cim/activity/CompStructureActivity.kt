/*
 * Shows the company structure as one list that mixes departments and employees, loaded from the
 * server for the current chat platform. initView sets up the RecyclerView and pull-to-refresh,
 * then calls onRefresh for the first load. Each refresh stores its request in listRunnable. The
 * network callbacks act only on a result from that request. On success the returned dataMap is
 * merged into DataMapManager, and the adapter is refilled from the child list of the returned
 * department.
 */
package com.fenritec.cim.activity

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
import com.fenritec.cim.manager.DataMapManager

class CompStructureActivity : BasePluginCompatActivity2(),Caller,SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only the latest refresh is kept here, so a response from an earlier, replaced request no
     * longer matches in the callbacks and is ignored.
     */
    var listRunnable: HttpRunnable<*>? = null

    override fun onRefresh() {
        // The three true flags are passed to createDefault unchanged; the request is scoped to the
        // platform that CimClientManager reports as current.
        listRunnable = HttpCreater.getInstance().createDefault<ApiService>(this,true,true,true, com.fenritec.cim.api.ApiService::class.java).getChatListByDepartment(CimClientManager.getInstance().getCurrChatPlatform())
        listRunnable?.exec(this)
    }

    /**
     * The list is typed Any so department and employee beans can share one list; the view type
     * tells them apart.
     */
    val adaperList = object : AdapterListKt<Any>()
    {
        override fun getContentType(dataIndex: Int): Int {
            val data = getInnerList()[dataIndex]
            if(data is DepartmentChatInfoBean) return 1
            if(data is CoUserEmployeeChatBean) return 2
            // Anything that is neither bean keeps the base adapter's type.
            return super.getContentType(dataIndex)
        }

        override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Type 1 gets the department holder; type 2 and every other type get the employee
            // holder.
            if (viewType == 1) {
                return DepartmentNameViewHolder(parent as View,this,false)
            }
            return DepartmentEmpViewHolder(parent as View,this,false)
        }

        override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // Each holder casts the item at its position to the bean its view type implies, so the
            // casts hold as long as getContentType and createDataViewHolder stay in step.
            if (holder is DepartmentNameViewHolder) {
                holder.bindData(position, getInnerList()[position] as DepartmentChatInfoBean)
            }
            if (holder is DepartmentEmpViewHolder) {
                holder.bindData(position, getInnerList()[position] as CoUserEmployeeChatBean)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_empstructure
    }

    override fun initView(savedInstanceState: Bundle?) {
        getTitleLayout()?.setTitle("公司")
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adaperList
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(decoration)
        onRefresh()
    }


    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, request: NetReq?, obj: Any?) {
        if(httpRunnable == listRunnable)
        {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            // The result must be a BaseMapBean of DepartmentChatInfoBean; any other type throws
            // ClassCastException here.
            val data = obj as BaseMapBean<DepartmentChatInfoBean>
            DataMapManager.getInstance().appendDataMap(data.dataMap)
            // The list is cleared before the null check, so a department with no child list leaves
            // the screen empty rather than showing stale rows.
            adaperList.clear()
            val children = data.data.child
            if(children != null) {
                adaperList.addAll(children)
            }

        }

    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, request: NetReq?, exception: Exception?) {
        if(httpRunnable == listRunnable)
        {
            // On failure only the spinner stops; the previous list stays on screen.
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }
}
