/*
 * Shows a pull-to-refresh list of score activity entries loaded through ScoreService.scoreActive.
 * Setup waits for onFragmentFirstVisible, which wires the refresh layout, attaches the lazily
 * built adapter to the RecyclerView and starts the first request. Refresh, load-more and a
 * USER_SIGN_SCORE_CHANGE push all repeat that same request. The latest request is kept in
 * listRunnable, and both callbacks act only on a response that matches it: they stop the refresh
 * spinner and replace the whole list with the result.
 */
package com.fenritec.plugin.score.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenritec.app.R
import com.fenritec.app.plugin.score.api.ScoreService
import com.fenritec.app.plugin.score.bean.ScoreActiveEntity
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.appremote.bean.BaseListBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.BaseCallFragment
import com.fenritec.lib.Utils
import com.fenritec.lib.conf.CommonPushAction
import com.fenritec.plugin.score.holder.ScoreActiveHolder

class ScoreActiveFragment:BaseCallFragment(),SwipeRefreshLayout.OnRefreshListener,
    RequestToLoadMoreListener, Caller {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_score_active_list, container, false)
    }

    override fun onRefresh() {
        getData(false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The refresh listener is attached only on first visibility, so a pull before then starts
        // no request.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        adapterList.setShouldUseAnimator(false)
        adapterList.setRequestToLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapterList
            this.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        }
        getData(true)
    }


    /**
     * Built on first use; a holder is bound only when it is a ScoreActiveHolder, and removeAt just
     * defers to the base adapter.
     */
    private val adapterList: AdapterListKt<ScoreActiveEntity> by lazy {
        object : AdapterListKt<ScoreActiveEntity>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                if (holder is ScoreActiveHolder) {
                    holder.bindData(position, innerList[position])
                }
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return ScoreActiveHolder(parent)
            }

            override fun removeAt(index: Int): ScoreActiveEntity {
                return super.removeAt(index)
            }
        }
    }
    /**
     * Holds only the most recent request; each getData call overwrites it, so the identity checks
     * in the callbacks ignore responses from an earlier request.
     */
    private var listRunnable: HttpRunnable<*>? = null
    /**
     * 获取网络数据
     */
    private fun getData(showDia: Boolean) {
        // The request is tied to this fragment and reports back to its own onNetSuccess and
        // onNetError.
        listRunnable = HttpCreater.getInstance().createDefault(this, false, false, true, ScoreService::class.java)
            .scoreActive().exec(this)
    }

    override fun onLoadMoreRequested() {
        getData(false)
    }

    override fun onNetError(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, excption: Exception?) {
        // Responses from other requests made through this fragment are ignored.
        if (httpRunnable == listRunnable) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                    ?.setRefreshing(false)
            }

        }

    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if (httpRunnable == listRunnable) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                    ?.setRefreshing(false)
            }
            // A null body and an empty data list both take the early branch, which calls
            // onDataReady but skips replaceAll.
            val itemList = obj as BaseListBean<ScoreActiveEntity>?
            if (Utils.isEmpty(itemList?.data)) {
                adapterList.onDataReady(-2147483647)
                return
            }
            // Only the last entry is flagged: with 3 entries, only data[2] gets isItemBottom set
            // to true. The flag is set before replaceAll so the adapter receives the flagged item.
            itemList?.data?.lastOrNull()?.isItemBottom = true
            // Each response replaces the list as a whole instead of appending to it.
            adapterList.replaceAll(itemList?.data)
            adapterList.onDataReady(-2147483647)
        }
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        // Reloads the list when the score-change push arrives; the action still goes to the base
        // class, whose result is returned.
        if (action == CommonPushAction.USER_SIGN_SCORE_CHANGE) {
            getData(false)
        }
        return super.onDataUpdate(action, data)
    }
}
