/*
 * Shows the user's liked articles as a paged vertical list of CollectCardHolder cards, fetched
 * through CaseService.likeArticleList. initView connects swipe-refresh and load-more to this
 * activity and starts the first request. onRefresh resets the cursor mLastId to 0, while
 * onLoadMoreRequested reuses the current cursor, and both go through getData. The network
 * callbacks act only on the response to the latest request held in listRunnable. A page replaces
 * the list when the cursor is 0 and is appended otherwise, and then the cursor moves to the last
 * item's id.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.slist.holder.CollectCardHolder
import kotlinx.android.synthetic.main.slist_activity_caselist.*

class MyLikeListActivity : BasePluginCompatActivity(), Caller, RequestToLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.slist_activity_caselist
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("我的点赞")
        swipeLayout.setOnRefreshListener(this)
        adapterList.apply {
            setShouldUseAnimator(false)
            setRequestToLoadMoreListener(this@MyLikeListActivity)
        }

        recyclerView.apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(this@MyLikeListActivity,
                    LinearLayoutManager.VERTICAL,
                    false)
            addItemDecoration(SpacesItemDecoration(false,
                    resources.getDimensionPixelSize(R.dimen.x10),
                    0))
        }

        // Only this first load passes true for showDia; refresh and load-more both pass false.
        getData(true)
    }

    // Built lazily on first use in initView; every row is a CollectCardHolder bound to the
    // MyCollectEntity at its position, so viewType is not used.
    private val adapterList by lazy {
        object : AdapterListKt<MyCollectEntity>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is CollectCardHolder) {
                    holder.bindData(position,
                            innerList[position] as MyCollectEntity)
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?,
                                              viewType: Int): RecyclerView.ViewHolder {
                return CollectCardHolder(parent)
            }
        }
    }

    override fun onRefresh() {
        // A cursor of 0 makes the next successful page replace the list instead of being appended
        // to it.
        mLastId = 0
        getData(false)
    }

    // Cursor sent to likeArticleList: 0 for the first page, otherwise the id of the last item
    // loaded.
    private var mLastId = 0

    override fun onLoadMoreRequested() {
        getData(false)
    }

    private var listRunnable: HttpRunnable<*>? = null
    // Each call overwrites listRunnable, so a reply to an earlier request that is still pending no
    // longer matches and is ignored by both callbacks.
    private fun getData(showDia: Boolean) {
        listRunnable = HttpCreater.getInstance().createDefault(this,
                showDia,
                true,
                true,
                CaseService::class.java).likeArticleList(mLastId)
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(runnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (runnable == listRunnable) {

            if (swipeLayout != null) {
                swipeLayout?.isRefreshing = false;
            }

            var bean = obj as BaseListBean<MyCollectEntity>?;
            // A null bean or an empty page leaves the list and the cursor untouched, and signals
            // the adapter with a value that differs from the one used after a filled page.
            if (Utils.isEmpty(bean?.data)) {
                adapterList.onDataReady(2147483645);
                return;
            }
            if (mLastId <= 0) {
                adapterList.replaceAll(bean?.data)
            } else {
                adapterList.addAll(bean!!.data)
            }
            // For example, if the last item now shown has id 57, the next load-more calls
            // likeArticleList(57); if the adapter is empty, the old cursor is kept.
            mLastId = adapterList.lastOrNull()?.id ?: mLastId;
            adapterList.onDataReady(2147483646);
        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, netReq: NetReq?, exception: Exception?) {
        if (runnable == listRunnable) {
            swipeLayout?.isRefreshing = false
            // The flag passed is whether at least ten items are already in the list.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }
}
