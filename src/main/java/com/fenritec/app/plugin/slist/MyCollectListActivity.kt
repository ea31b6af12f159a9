/*
 * Shows the user's collected items as a paged, spaced vertical list. initView sets the title,
 * hooks up refresh and load-more, and makes the first request; every request goes through getData
 * with the mLastId cursor. The Caller callbacks act only on the request held in listRunnable. An
 * empty page stops early, a first page replaces the list and later pages append, then mLastId
 * moves to the id of the adapter's last item.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.plugin.slist.api.CaseService
import com.fenritec.app.plugin.slist.bean.MyCollectEntity
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.slist.holder.CollectCardHolder

class MyCollectListActivity : BasePluginActivity(), Caller, RequestToLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging cursor: 0 makes the next response replace the list; otherwise it is the id of the
     * last item shown and is sent to fetch what follows.
     */
    private var mLastId: Int = 0

    /**
     * Created lazily; each row is a CollectCardHolder bound to the entity at its position in
     * innerList.
     */
    private val adapterList by lazy {
        object : AdapterListKt<MyCollectEntity>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is CollectCardHolder) {
                    holder.bindData(position, innerList[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return CollectCardHolder(parent as View?)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("我的收藏")
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        adapterList.let {
            it.setShouldUseAnimator(false)
            it.setRequestToLoadMoreListener(this)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(this@MyCollectListActivity, LinearLayoutManager.VERTICAL, false)
            // The x10 dimension is converted to pixels before it is handed to the decoration.
            addItemDecoration(
                SpacesItemDecoration(
                    false,
                    resources.getDimensionPixelSize(R.dimen.x10), 0
                )
            )
        }
        getData(true)
    }

    /**
     * Clearing the cursor first makes the response replace the list rather than append to it.
     */
    override fun onRefresh() {
        mLastId = 0
        getData(false)
    }

    override fun onLoadMoreRequested() {
        getData(false)
    }

    /**
     * Newest request; callbacks are matched against it so results of replaced requests are
     * dropped.
     */
    private var listRunnable: HttpRunnable<*>? = null

    /**
     * showDia is true only for the first load from initView. Each call replaces listRunnable, so
     * with mLastId 0 the response to collectArticleList is treated as a first page.
     */
    private fun getData(showDia: Boolean) {
        listRunnable = HttpCreater.getInstance().createDefault(
            this,
            showDia,
            true,
            true,
            CaseService::class.java
        ).collectArticleList(mLastId)
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(runnable: HttpRunnable<*>?, req: NetReq?, obj: Any?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            }

            val listBean = obj as BaseListBean<MyCollectEntity>?
            if (Utils.isEmpty(listBean?.data)) {
                // state code for an empty result
                adapterList.onDataReady(2147483645)
                return
            }
            if (mLastId <= 0) {
                adapterList.replaceAll(listBean?.data ?: null)
            } else {
                adapterList.addAll(listBean!!.data)
            }
            // The cursor is read from the adapter, whose last item after replaceAll or addAll is
            // this page's last entity; a page ending on id 30 makes the next load-more send 30.
            val item = adapterList.lastOrNull()
            mLastId = item?.id ?: mLastId
            // state code for a normal result
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, req: NetReq?, error: Exception?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            // Passes whether 10 or more items were already listed when the request failed.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

    override fun getLayoutId() = R.layout.slist_activity_caselist

}
