/*
 * Shows a paged score history in a RecyclerView, loaded the first time the fragment becomes
 * visible. onFragmentFirstVisible wires the swipe layout and adapter, then requests the first
 * page. Pull-to-refresh resets the cursor mLastId to 0, and load-more continues from the current
 * cursor. Each request goes through ScoreService.getList, and its HttpRunnable is kept in
 * listRunnable so the Caller callbacks react only to the latest list request. On success, a cursor
 * of 0 or less replaces the list and any other cursor appends the page; the last row is then
 * flagged as the bottom, and mLastId moves to that row's id.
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
import com.fenritec.app.plugin.score.bean.UserScoreInfoBean
import com.fenritec.apploadlist.AdapterListKt
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.appremote.bean.BaseListAttachBean
import com.fenritec.appremote.network.Caller
import com.fenritec.appremote.network.HttpCreater
import com.fenritec.appremote.network.HttpRunnable
import com.fenritec.appremote.network.NetReq
import com.fenritec.apptheme.base.LazyFragment
import com.fenritec.lib.Utils
import com.fenritec.plugin.score.holder.ScoreListHolder

class ScoreListHistoryFragment:LazyFragment(),SwipeRefreshLayout.OnRefreshListener,RequestToLoadMoreListener, Caller {
    /**
     * Built on first use; binding acts only on ScoreListHolder instances and passes each one the
     * innerList item at the same position.
     */
    private val adapterList by lazy {
        object:AdapterListKt<UserScoreInfoBean>() {
            override fun bindDataHolder(holder: RecyclerView.ViewHolder?, position: Int) {
               if(holder is ScoreListHolder)holder.bindData(position,innerList[position])
            }

            override fun createDataViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                return ScoreListHolder(parent)
            }

        }
    }
    /**
     * Paging cursor: 0 means the first page, and after each non-empty load it holds the id of the
     * last item in the adapter.
     */
    private var mLastId = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_score_history,container,false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
         view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this);
        adapterList.setShouldUseAnimator(false);
        adapterList.setRequestToLoadMoreListener(this);
        view!!.findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapterList
            it.layoutManager = LinearLayoutManager(it.context,RecyclerView.VERTICAL,false)
        }
        // Loads the first page, with mLastId still 0, so the result replaces the list.
        getData(true)
    }

    /**
     * Handle of the most recent list request; both callbacks compare against it and ignore any
     * other request made with this Caller.
     */
    private var listRunnable:HttpRunnable<*>?=null
    private fun getData(showDia: Boolean) {
        // The cursor is read when the request is built, so onRefresh must reset mLastId before
        // calling this.
        listRunnable = HttpCreater.getInstance().createDefault(this,false,false,true,
                ScoreService::class.java).getList(mLastId).exec(this)
    }

    /**
     * Only the spinner stops here; the list and cursor stay as they were, so the next load-more
     * resends the same cursor.
     */
    override fun onNetError(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, excption: Exception?) {
        if(httpRunnable == listRunnable){
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    override fun onNetSuccess(httpRunnable: HttpRunnable<*>?, netReq: NetReq?, obj: Any?) {
        if(httpRunnable == listRunnable){
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            val listResp = obj as BaseListAttachBean<UserScoreInfoBean, *>?
            if(Utils.isEmpty(listResp?.data)) {
                // An empty page leaves the list and cursor alone and reports a different code to
                // onDataReady than a filled page does.
                adapterList.onDataReady(2147483645)
                return
            }
            // Example: after a refresh the cursor is 0 and the page replaces the list; if that
            // page ends with id 57, the next load-more sends 57 and its page is appended.
            if(mLastId <= 0){
                adapterList.replaceAll(listResp?.data)
            }else{
                adapterList.addAll(listResp!!.data!!)
            }
            // Marks the current last row so ScoreListHolder draws the bottom background for it.
            adapterList.lastOrNull()?.also {
                it.isItemBottom = true
            }
            // If the adapter is still empty, the old cursor is kept.
            mLastId = adapterList.lastOrNull()?.id ?: mLastId
            adapterList.onDataReady(2147483646)
        }
    }

    override fun onLoadMoreRequested() {
        getData(false)
    }

    override fun onRefresh() {
        // a refresh reloads from the first page
        mLastId = 0
        getData(false)
    }
}
