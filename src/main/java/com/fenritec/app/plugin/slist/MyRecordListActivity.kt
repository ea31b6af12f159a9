/*
 * Shows the user's browsing record as a paged vertical list of CollectCardHolder cards, fetched
 * through CaseService.recordArticleList. Paging uses a string cursor, mPageFlag, which the server
 * returns in the response's attach part, instead of an item id. onRefresh clears the cursor,
 * onLoadMoreRequested keeps it, and both call getData, which records the request in listRunnable.
 * onNetSuccess and onNetError ignore any reply that is not for that latest request. A page
 * replaces the list while the cursor is empty and is appended once a flag is held.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.plugin.slist.api.CaseService
import com.fenritec.app.plugin.slist.bean.MyCollectEntity
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.bean.PageAttacheBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.slist.holder.CollectCardHolder
import kotlinx.android.synthetic.main.slist_activity_caselist.*

class MyRecordListActivity : BasePluginActivity(), Caller, RequestToLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.slist_activity_caselist
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleLayout?.setTitle("浏览记录")
        swipeLayout.setOnRefreshListener(this)
        adapterList.apply {
            setShouldUseAnimator(false)
            setRequestToLoadMoreListener(this@MyRecordListActivity)
        }

        recyclerView.apply {
            adapter = adapterList
            layoutManager = LinearLayoutManager(this@MyRecordListActivity,
                    LinearLayoutManager.VERTICAL,
                    false)
            addItemDecoration(SpacesItemDecoration(false,
                    resources.getDimensionPixelSize(R.dimen.x10),
                    0))
        }

        // Only this first load passes true for showDia; refresh and load-more both pass false.
        getData(true)
    }

    // Built lazily on first use in initView; each row is a CollectCardHolder for the
    // MyCollectEntity at its position, whatever the viewType.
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
        // An empty flag marks a first-page request, so the next successful reply replaces the list
        // rather than appending to it.
        mPageFlag = ""
        getData(false)
    }

    // Opaque paging token: empty before the first page, then whatever pageFlag the last successful
    // reply carried.
    private var mPageFlag = ""

    override fun onLoadMoreRequested() {
        getData(false)
    }

    private var listRunnable: HttpRunnable<*>? = null
    // Overwriting listRunnable here means that a reply to any earlier request still in flight
    // fails the identity check in the callbacks and is dropped.
    private fun getData(showDia: Boolean) {
        listRunnable = HttpCreater.getInstance().createDefault(this,
                showDia,
                true,
                true,
                CaseService::class.java).recordArticleList(mPageFlag)
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(runnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (runnable == listRunnable) {
            if (swipeLayout != null) {
                swipeLayout?.isRefreshing = false;
            }

            var bean = obj as BaseListAttachBean<MyCollectEntity, *>?;
            // A null bean or an empty page changes neither the list nor the flag, and the adapter
            // gets a value that differs from the one sent after a filled page.
            if (Utils.isEmpty(bean?.data)) {
                adapterList.onDataReady(2147483645);
                return;
            }
            // The check uses the flag as it was sent, before this reply updates it, so a refresh
            // reply always replaces the list.
            if (TextUtils.isEmpty(mPageFlag)) {
                adapterList.replaceAll(bean?.data)
            } else {
                adapterList.addAll(bean!!.data)
            }
            // If attach is missing or has no pageFlag, the previous flag is kept; otherwise, for
            // example, a returned flag "p2" is sent by the next load-more.
            var pf = bean?.attach as PageAttacheBean?;
            mPageFlag = pf?.pageFlag ?: mPageFlag;
            adapterList.onDataReady(2147483646);
        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, netReq: NetReq?, exception: Exception?) {
        if (runnable == listRunnable) {
            swipeLayout?.isRefreshing = false
            // The flag passed is whether the list already holds ten or more items.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }
}
