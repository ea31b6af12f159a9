/*
 * Shows system messages in a list that supports pull-to-refresh and load-more, paging by the id of
 * the last loaded message. initView wires the adapter and listeners and makes the first request.
 * Refresh resets the cursor to 0 and load-more keeps it; both go through getData, which stores the
 * new request in listRunnable. The callbacks act only on the response to that stored request. They
 * wrap each message in a BigBean for SysMsgHolder, then replace or append items depending on the
 * cursor.
 */
package com.fenritec.app.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleActivity
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.bean.BigBean
import com.fenritec.app.bean.SysMessageBean
import com.fenritec.app.holder.SysMsgHolder
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration

import io.reactivex.Observable

import kotlinx.android.synthetic.main.slist_activity_systemmsg.*

class SystemMessageListActivity : BaseTitleActivity(), NetBaseCallBack, SwipeRefreshLayout.OnRefreshListener, RequestToLoadMoreListener {
    var listRunnable: Observable<*>? = null
    // Paging cursor: 0 requests the first page and makes the result replace the list, and any
    // other value makes the result append.
    private var mMsgLastId = 0

    // Built on first use in initView; each row binds the BigBean at its position.
    private val adapterList by lazy {
        object : AdapterListKt<BigBean>() {

            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is SysMsgHolder) {
                    holder.bindData(position, getInnerList()[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return SysMsgHolder(parent)
            }
        }
    }

    override fun onLoadMoreRequested() {
        getData()
    }

    override fun onRefresh() {
        mMsgLastId = 0
        getData(false)
    }

    override fun onNetSuccess(observable: Observable<*>?, obj: Any?) {
        // A response to a request that listRunnable no longer holds is ignored.
        if (observable == listRunnable) {
            if (swipeLayout != null) {
                swipeLayout?.isRefreshing = false
            }
            obj as BaseListBean<*>?
            if (Utils.isEmpty(obj?.data)) {
                adapterList.onDataReady(2147483645)
                return
            }

            val needAddData: MutableList<BigBean> = ArrayList()
            for (old in obj!!.data) {
                val bigBean = BigBean()
                bigBean.sysMessageBean = old as SysMessageBean
                needAddData.add(bigBean)
            }
            if (mMsgLastId <= 0) {
                adapterList.replaceAll(needAddData)
            } else {
                adapterList.addAll(needAddData)
            }
            // If the last message has id 57, the next load-more sends listSysMsg(57).
            mMsgLastId = needAddData.lastOrNull()?.sysMessageBean?.id
                    ?: mMsgLastId
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
        if (observable == listRunnable) {
            if (swipeLayout != null) {
                swipeLayout.isRefreshing = false
            }
            // Passes true once 10 or more items are loaded; for example, it passes false when the
            // first load fails on an empty list.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("系统消息")
        swipeLayout.setOnRefreshListener(this)
        adapterList.shouldUseAnimator = false
        adapterList.setRequestToLoadMoreListener(this)
        recyclerView.apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(this@SystemMessageListActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(SpacesItemDecoration(true, resources.getDimensionPixelSize(R.dimen.x10), 0))
        }

        getData(true)
    }

    // The initial load shows a dialog, while refresh and load-more use the default false.
    private fun getData(showDialog: Boolean = false) {
        listRunnable = RetrofitClient.api(activity).create(ApiService::class.java)
                .listSysMsg(mMsgLastId)
        http(listRunnable, this, showDialog, false, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.slist_activity_systemmsg
    }
}
