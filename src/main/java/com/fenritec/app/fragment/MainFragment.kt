/*
 * Loads the home screen's articles page by page into ArticleListAdapter, using lastId as the
 * paging cursor. The first visible event loads with showDialog set to true. Pull-to-refresh or an
 * UpdateUserInfo push resets lastId to 0 and reloads, while the adapter's load-more request
 * fetches the page after lastId. Responses return through onNetSuccess or onNetError, which stop
 * the refresh spinner and then update the adapter's rows and loading state.
 */
package com.fenritec.app.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fenritec.app.R
import com.fenritec.app.api.ApiService
import com.fenritec.app.base.BaseTitleFragment
import com.fenritec.app.base.base.BaseListBean
import com.fenritec.app.bean.ArticleBean
import com.fenritec.app.conf.PushAction
import com.fenritec.app.network.NetBaseCallBack
import com.fenritec.app.network.RetrofitClient
import com.fenritec.app.utils.Utils
import com.fenritec.apploadlist.intf.RequestToLoadMoreListener
import com.fenritec.apploadlist.tools.SpacesItemDecoration

import io.reactivex.Observable

/**
 * 主 fragment
 */
class MainFragment : BaseTitleFragment(), NetBaseCallBack,
    SwipeRefreshLayout.OnRefreshListener,
    RequestToLoadMoreListener {
    //分页请求
    private var lastId = 0
    private val adapterList: ArticleListAdapter by lazy {
        ArticleListAdapter()
    }


    override fun isFixReusedLifeCycle(): Boolean = true

    override fun onLoadMoreRequested() {
        loadData()
    }

    override fun onRefresh() {
        // Zero marks a first page, so onNetSuccess replaces the rows instead of appending.
        lastId = 0
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun onNetSuccess(observable: Observable<*>?, result: Any?) {
        if (view!!.findViewById<View>(R.id.swipeLayout) != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        }
        val bean = result as BaseListBean<ArticleBean>
        // A first page replaces all rows, even when it is empty.
        if (lastId <= 0) {
            adapterList.replaceAll(bean.data)
        } else {
            if (Utils.isEmpty(bean.data)) {
                // An empty follow-up page leaves lastId unchanged and returns before the usual
                // ready call, passing a different code.
                adapterList.onDataReady(Integer.MIN_VALUE + 1)
                return
            }
            adapterList.addAll(bean.data)
        }


        // The next cursor is the last item's id, so ids 40, 39, 35 set lastId to 35; an empty page
        // keeps the old value.
        lastId = bean.data.lastOrNull()?.id ?: lastId

        adapterList.onDataReady(Integer.MAX_VALUE - 1)
    }

    override fun onNetError(observable: Observable<*>?, throwable: Throwable?) {
        if (view!!.findViewById<View>(R.id.swipeLayout) != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        }
        // The flag is true once the adapter holds 10 or more items: 12 rows gives true, 3 gives
        // false.
        adapterList.onNetError(adapterList.size >= 10)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)

        adapterList.setShouldUseAnimator(false)
        adapterList.setRequestToLoadMoreListener(this)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapterList
        recyclerView.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        val space = recyclerView.resources.getDimensionPixelSize(R.dimen.x18)
        recyclerView.addItemDecoration(
            SpacesItemDecoration(
                space,
                0
            )
        )

        titleLayout?.setTitle("首页")?.disableBackBtn()
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Only this first load passes true for showDialog; refresh and load-more use the default
        // false.
        loadData(true)
    }

    override fun onDataUpdate(action: Int, data: Any?): Boolean {
        if (action == PushAction.UpdateUserInfo) {
            onRefresh()
        }
        // Every action still reaches the base class, whose result is returned.
        return super.onDataUpdate(action, data)
    }

    /**
     * Requests the page after lastId, and this fragment receives the outcome through onNetSuccess
     * or onNetError.
     */
    fun loadData(showDialog: Boolean = false) {
        http(
            RetrofitClient.api(activity).create(ApiService::class.java).getArticleList(lastId),
            this,
            showDialog,
            true,
            true
        )
    }


}
