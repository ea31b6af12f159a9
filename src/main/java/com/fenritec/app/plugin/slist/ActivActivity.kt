/*
 * Shows a vertical card list of CampaignEntity items loaded page by page from
 * CaseService.listAllCampaignById, with mLastId as the paging cursor. initView connects the
 * swipe-refresh and load-more listeners to this activity, installs the adapter and starts the
 * first request. A refresh resets the cursor to 0 before requesting, while load-more keeps the
 * current cursor. Each request is stored in listRunnable, and the Caller callbacks act only when
 * the runnable passed in equals it, so a response to a request that has since been replaced is
 * skipped.
 */
package com.fenritec.app.plugin.slist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.fenritec.app.R
import com.fenritec.app.plugin.slist.api.CaseService
import com.fenritec.app.plugin.slist.bean.CampaignEntity
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.appthemefull.BasePluginCompatActivity
import com.fenritec.slist.holder.ActivityCardHolder

/**
 * 活动列表
 */
class ActivActivity : BasePluginCompatActivity(), Caller,
        RequestToLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Paging cursor sent with each request: 0 asks for the first page, and after each non-empty
     * page it becomes the id of the adapter's last item.
     */
    var mLastId = 0
    /**
     * Created lazily on first use in initView; each row is an ActivityCardHolder bound to the item
     * at its position in getInnerList().
     */
    private val adapterList: AdapterListKt<CampaignEntity> by lazy {
        object : AdapterListKt<CampaignEntity>() {

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return ActivityCardHolder(parent)
            }

            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is ActivityCardHolder) {
                    holder.bindData(position, getInnerList()[position])
                }
            }


        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        getTitleLayout()?.setTitle("精彩活动")

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)

        adapterList.apply {
            setShouldUseAnimator(false)
            setRequestToLoadMoreListener(this@ActivActivity)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerSpaceDecoration = SpacesItemDecoration(true, recyclerView.resources.getDimensionPixelSize(R.dimen.x23), 0)
        recyclerView.addItemDecoration(recyclerSpaceDecoration)
        // Only this first load passes true for showDialog; refresh and load-more both pass false.
        getData(true)

    }

    override fun getLayoutId() = R.layout.slist_activity_activ

    override fun onRefresh() {
        // Resetting the cursor makes onNetSuccess take the replaceAll branch instead of appending.
        mLastId = 0
        getData(false)
    }

    override fun onLoadMoreRequested() {
        // The cursor is left as is, so the request asks for items after the last one already
        // shown.
        getData(false)
    }


    private fun getData(showDialog: Boolean) {
        // The request is kept so that the callbacks can match their runnable against it.
        listRunnable = HttpCreater.getInstance().createDefault(this, showDialog, true, true, CaseService::class.java).listAllCampaignById(mLastId)
        listRunnable?.exec(this)
    }

    private var listRunnable: HttpRunnable<*>? = null
    override fun onNetSuccess(runnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            }

            // A nullable cast lets a null obj through as null rather than throwing.
            val respBean = obj as BaseListAttachBean<CampaignEntity, *>?
            if (Utils.isEmpty(respBean?.data)) {
                // An empty page leaves both the list and mLastId unchanged, and it reports a
                // different constant to the adapter than a filled page does.
                adapterList.onDataReady(2147483645)
                return
            }
            // A cursor of 0 or below marks a first load or a refresh, so the page replaces the
            // contents; otherwise it is appended.
            if (mLastId <= 0) {
                adapterList.replaceAll(respBean?.data)
            } else {
                adapterList.addAll(respBean!!.data)
            }

            // Example: after ids 40, 39 and 38 are loaded, the cursor becomes 38. If the adapter
            // is empty, the old cursor stays.
            mLastId = adapterList.getOrNull(adapterList.size - 1)?.id ?: mLastId
            adapterList.onDataReady(2147483646)

        }
    }

    override fun onNetError(runnable: HttpRunnable<*>?, netReq: NetReq?, exception: Exception?) {
        if (runnable == listRunnable) {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
            // Passes whether at least 10 items are already held: 7 items pass false and 12 pass
            // true.
            adapterList.onNetError(adapterList.size >= 10)
        }
    }

}
