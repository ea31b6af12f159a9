/*
 * Lists CaseEntity cards fetched in pages of 10 from CaseService.listAllCaseById, using mLastId as
 * the cursor. initView wires swipe-to-refresh and load-more to this activity, attaches the adapter
 * with a spacing decoration and issues the first request. Refresh zeroes the cursor so that the
 * next successful page replaces the list, and load-more reuses the cursor so that the page is
 * appended. onNetSuccess and onNetError handle only the runnable held in listRunnable. Success
 * stops the refresh spinner, merges the data and moves the cursor to the last item's id.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.plugin.slist.api.CaseService
import com.fenritec.app.plugin.slist.bean.CaseEntity
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BasePluginActivity
import com.fenritec.lib.Utils
import com.fenritec.slist.holder.CaseCardHolder

/**
 * 成功案例
 */
class CaseListActivity : BasePluginActivity(), Caller,
        RequestToLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * It is 0 before the first page and after a refresh, and after each non-empty page it is the
     * id of the last case in the adapter.
     */
    private var mLastId = 0
    /**
     * Built on first access; every row is a CaseCardHolder filled from getInnerList() at its
     * position.
     */
    private val adapterList: AdapterListKt<CaseEntity> by lazy {
        object : AdapterListKt<CaseEntity>() {

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return CaseCardHolder(parent)
            }

            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is CaseCardHolder) {
                    holder.bindData(position, getInnerList()[position])
                }
            }


        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        getTitleLayout()?.setTitle("成功案例")

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)

        adapterList.apply {
            setShouldUseAnimator(false)
            setRequestToLoadMoreListener(this@CaseListActivity)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerSpaceDecoration = SpacesItemDecoration(false, recyclerView.resources.getDimensionPixelSize(R.dimen.x10), 0)
        recyclerView.addItemDecoration(recyclerSpaceDecoration)
        // This is the only call that passes true for showDia.
        getData(true)

    }

    override fun getLayoutId() = R.layout.slist_activity_caselist

    override fun onRefresh() {
        // With the cursor at 0, the next successful page replaces the adapter contents instead of
        // being added to them.
        mLastId = 0
        getData(false)
    }

    override fun onLoadMoreRequested() {
        // Requests the page that follows the current cursor without resetting it.
        getData(false)
    }


    private var listRunnable: HttpRunnable<*>? = null

    private fun getData(showDia: Boolean) {
        // The second argument is the page size. Storing the runnable lets the callbacks ignore
        // responses to earlier requests.
        listRunnable = HttpCreater.getInstance().createDefault(this, showDia, true, true, CaseService::class.java).listAllCaseById(mLastId, 10)
        listRunnable?.exec(this)
    }

    override fun onNetSuccess(runnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            }
            // The cast accepts a null obj, so respBean may be null here.
            val respBean = obj as BaseListBean<CaseEntity>?
            if (Utils.isEmpty(respBean?.data)) {
                // On an empty page the method returns before the cursor or the list is touched.
                adapterList.onDataReady(2147483645)
                return
            }
            // A cursor of 0 or below means a first load or a refresh, so the adapter contents are
            // replaced; any other value appends the page.
            if (mLastId <= 0) {
                adapterList.replaceAll(respBean?.data)
            } else {
                adapterList.addAll(respBean!!.data)
            }
            // Example: if the adapter ends with case id 55, the next request starts from 55; an
            // empty adapter keeps the previous cursor.
            mLastId = adapterList.lastOrNull()?.id ?: mLastId
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, netReq: NetReq?, exception: Exception?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            // Tells the adapter whether it already holds at least one full page of 10 items.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

}
